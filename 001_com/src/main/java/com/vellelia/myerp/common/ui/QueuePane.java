/*
 * Keeps components as a stack in the order pushed, with the top one selected after every push or
 * pop. Each change to the selected index revalidates the panel so the QueueLayout installed by
 * init lays it out again, and notifies an optional IQueueListener when the index actually changes.
 * popPane and clearPane remove components from both the internal list and the container, keeping
 * the two in step.
 */
package com.vellelia.myerp.common.ui;

import com.vellelia.myerp.ui.override.JYIGOPanel;

import java.awt.Component;
import java.util.ArrayList;

/**
 * 一个压栈的Panel组件
 */
public class QueuePane extends JYIGOPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Push order of the panes, kept alongside the container's children; the index into this list
	 * is the selected index.
	 */
	private ArrayList<Component> arrInteranlPan = null;
	
	public QueuePane() {
		this.init();
	}
	
	/**
	 * -1 means no pane is selected, the state of an empty stack.
	 */
	protected int _selectedIndex = -1;
	protected IQueueListener _listener = null;
	
	private QueueLayout _layout = null;
	
	/**
	 * Called from the constructor; an override must still create the list and layout, or pushPane
	 * fails on a null list.
	 */
	protected void init() {
		this.arrInteranlPan = new ArrayList<Component>();
		this._layout = new QueueLayout(this);
		this.setLayout(this._layout);
	}
	
	protected ArrayList getArrInteranlPan() {
		return this.arrInteranlPan;
	}
	/**
	 * 设置队列监听器
	 * @param listener
	 */
	public void setQueueListener(IQueueListener listener) {
		this._listener = listener;
	}
	
	/**
	 * 设置Pane的选中值
	 * @param index Pane顺序号
	 */
	public void setSelectedIndex(int index) {
		// The panel is revalidated even when the index is unchanged, but the listener hears only
		// real changes, receiving the old and new index.
		int oldIndex = this._selectedIndex;
		this._selectedIndex = index;
		this.revalidate();
		if ((oldIndex != index) && (this._listener != null)) {
			this._listener.fireSelChanged(oldIndex, index);
		}
	}
	
	public int getSelectedIndex() {
		return this._selectedIndex;
	}
	
	/**
	 * 添加一个Panel,并设置其为选择值
	 * @param pane 待添加的Panel
	 */
	public void pushPane(Component pane) {
		this.getArrInteranlPan().add(pane);
		this.add(pane);
		// The new pane becomes selected, e.g. a third push selects index 2.
		this.setSelectedIndex(this.getArrInteranlPan().size() - 1);
		this.revalidate();							
		this.repaint();
	}
	
	public int getCount() {
		return this.getArrInteranlPan().size();
	}
	
	public Component getPane(int index) {
		return (Component)this.getArrInteranlPan().get(index);
	}
	
	/**
	 * On an empty stack nothing is removed, and setting -1 again fires no event.
	 */
	public void popPane() {
		if (this.getArrInteranlPan().isEmpty() == false) {
			Component pane = (Component)this.getArrInteranlPan().get(this.getArrInteranlPan().size() - 1);
			
			this.getArrInteranlPan().remove(this.getArrInteranlPan().size() - 1);
			this.remove(pane);
		}
		if (this.getArrInteranlPan().isEmpty()) {
			this.setSelectedIndex(-1);
		} else {
			this.setSelectedIndex(this.getArrInteranlPan().size() - 1);
		}
		this.revalidate();
		this.repaint();
	}
	
	/**
	 * Removes from the top down; the listener receives one change from the old index to -1, not
	 * one per pane.
	 */
	public void clearPane() {
		while (this.getArrInteranlPan().isEmpty() == false) {
			Component pane = (Component)this.getArrInteranlPan().get(this.getArrInteranlPan().size() - 1);
			
			this.getArrInteranlPan().remove(this.getArrInteranlPan().size() - 1);
			this.remove(pane);
		}
		this.getArrInteranlPan().clear();
		this.setSelectedIndex(-1);
		this.revalidate();
		this.repaint();		
	}

}
