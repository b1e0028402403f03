package com.vellelia.myerp.common;

/**
 *忽略key大小写的对象基类，每个成员的key不能重复
 */
public abstract class KeyIgnoreCaseObject {
	private String key;

	/**
	 * 小写key，用于在内部使用：在比较时，应用此key。先忽略了大小写。
	 */
	private String keyLowCase;

	/**
	 * 描述对象，说明此对象作用
	 */
	public String description;

	/**
	 * 判断与另一个是否相等。此处只比较Key（忽略大小写）。
	 * @param obj 被比较的对象
	 * @return true == 相等
	 */
	public boolean equals(KeyIgnoreCaseObject obj) {
		if (obj == null) {
			return false;
		}
		if (this.keyLowCase == obj.keyLowCase) {
			return true;
		}
		return false;
	}

	/**
	 * 设置key的原始名称。<br/>
	 * 注：本类会自动产生keyLowCase
	 * @param key 忽略大小写的key
	 */
	public void setKey(String key) {
		this.key = key;
		if (key != null) {
			this.keyLowCase = key.toLowerCase().intern();
		}
	}
	/**
	 * 获取原始的key
	 * @return 原始的key，可能包含大小写。
	 */
	public String getKey() {
		return key;
	}

	/**
	 * 获取小写的keyLowCase便于使用此key来比较
	 * @return 小写的keyLowCase
	 */
	public String getKeyLowCase() {
		return keyLowCase;
	}


}
