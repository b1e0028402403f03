/*
 * Sample graph element whose key and comma-separated dependency list come from strings and which
 * prints its formula text.
 */
package com.vellelia.myerp.common.graph;

/**
  * TestFormula
  *
  * @title      简单测试
  *
 */
class TestFormula implements INodeElement {

	private String _key = null;
	private String[] _peers = null;
	private String _formula = null;

	public TestFormula(String key, String peers, String formula) {

		_key = key;
		_formula = formula;

		// A null peers string leaves getPeers returning null, which createGraph skips.
		if (peers != null) {
			_peers = peers.split(",");
		}
	}

	@Override
	public Object getKey() {
		return _key;
	}

	@Override
	public Object[] getPeers() {
		return _peers;
	}

	public void write() {
		System.out.println(_formula);
	}
}
