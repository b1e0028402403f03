/*
 * Shows embedded bill forms as cards of one CardLayout panel and acts as their viewer manager.
 * Each form added by showChildForm gets a card keyed by its identity hash, and the forms list
 * order defines the indexes that selectedIndex refers to. Closing, removing or clearing forms
 * drops their panels and moves the selection to a form that is still present, or to none. Sliders,
 * navigation, progress, errors and tab events go to parentMgr when it is non-null and are
 * otherwise dropped, except errors, which are printed.
 */
package com.vellelia.myerp.billui.container;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.vellelia.myerp.billui.IBillViewerMgr;
import com.vellelia.myerp.common.ui.IBillViewer;
import com.vellelia.myerp.common.ui.IChildForm;

/**
 * The bill container control of a form: it shows embedded bill forms one at a time (the selected
 * one) and is their viewer manager. What a container cannot do itself (slider forms, navigation,
 * progress, errors) goes to the manager of the bill that holds the container.
 */
public class BillContainer implements IBillViewerMgr, IBillContainer, IUnitBillContainer {
	/**
	 * Card name of the blank panel added in the constructor, shown whenever no form is selected.
	 */
	private static final String NO_FORM = "";

	private final IBillViewerMgr parentMgr;

	private final JPanel host = new JPanel(new CardLayout());

	private final ArrayList<IChildForm> forms = new ArrayList<IChildForm>();

	/**
	 * Index into forms of the shown form, or -1 when the blank card is shown; kept in range by
	 * every removal path.
	 */
	private int selectedIndex = -1;

	/**
	 * Counter behind createViewID; it only grows, so each view ID issued by one container is
	 * distinct.
	 */
	private int viewCount = 0;

	public BillContainer(IBillViewerMgr parentMgr) {
		this.parentMgr = parentMgr;
		// The blank card must exist before any show(host, NO_FORM) call, or CardLayout would have
		// no card to switch to.
		host.add(new JPanel(), NO_FORM);
	}

	/**
	 * The manager of the bill that holds the container, null when that bill has none.
	 */
	public IBillViewerMgr getParentMgr() {
		return parentMgr;
	}

	/**
	 * The component placed on the form.
	 */
	public JComponent getHostComponent() {
		return host;
	}

	@Override
	public IBillViewerMgr getBillViewerMgr() {
		return this;
	}

	/**
	 * Shows the form at index; an index outside the forms shows none.
	 */
	@Override
	public void setSelectedIndex(int index) {
		// Any index outside the forms, including -1, selects nothing and shows the blank card.
		if (index < 0 || index >= forms.size()) {
			selectedIndex = -1;
			((CardLayout) host.getLayout()).show(host, NO_FORM);
		} else {
			selectedIndex = index;
			((CardLayout) host.getLayout()).show(host, cardName(forms.get(index)));
		}
		host.revalidate();
		host.repaint();
	}

	private static String cardName(IChildForm form) {
		// Computed the same way when the panel is added and when it is shown, so both calls name
		// the same card.
		return String.valueOf(System.identityHashCode(form));
	}

	@Override
	public Component showChildForm(IChildForm childForm, boolean breader) throws Throwable {
		// A form shown again is only reselected, so its panel is never added twice.
		if (!forms.contains(childForm)) {
			forms.add(childForm);
			childForm.setViewerMgr(this);
			host.add(childForm.getPanel(), cardName(childForm));
		}
		setSelectedIndex(forms.indexOf(childForm));
		return childForm.getPanel();
	}

	@Override
	public void showTabForm(IChildForm childForm) throws Throwable {
		showChildForm(childForm, false);
	}

	@Override
	public void activeChildForm(IChildForm childForm) throws Throwable {
		if (forms.contains(childForm)) {
			setSelectedIndex(forms.indexOf(childForm));
			childForm.onActivate();
		}
	}

	@Override
	public boolean closeChildForm(IChildForm childForm) throws Throwable {
		int index = forms.indexOf(childForm);
		if (index < 0) {
			return false;
		}
		forms.remove(index);
		host.remove(childForm.getPanel());
		// Example: forms A, B, C with C selected (2); closing A shifts the selection to 1, still
		// C. Closing the selected last form of three gives min(2, 1) = 1, the new last form.
		if (index != selectedIndex) {
			setSelectedIndex(index < selectedIndex ? selectedIndex - 1 : selectedIndex);
		} else {
			setSelectedIndex(forms.isEmpty() ? -1 : Math.min(index, forms.size() - 1));
		}
		return true;
	}

	@Override
	public void hideChildForm(IChildForm childForm) throws Throwable {
		// A form that is not held has index -1, which equals selectedIndex only when nothing is
		// selected.
		if (forms.indexOf(childForm) == selectedIndex) {
			setSelectedIndex(-1);
		}
	}

	@Override
	public void hideSliderForm() {
		if (parentMgr != null) {
			parentMgr.hideSliderForm();
		}
	}

	@Override
	public void showSliderForm(String metaKey) {
		if (parentMgr != null) {
			parentMgr.showSliderForm(metaKey);
		}
	}

	@Override
	public Component getMainFrame() {
		if (parentMgr != null) {
			return parentMgr.getMainFrame();
		}
		// Without a parent manager, the window that holds the host panel is used, which is null
		// while the panel is not in a window.
		return SwingUtilities.getWindowAncestor(host);
	}

	@Override
	public Integer getFormCount(String tabKey) {
		int count = 0;
		for (IChildForm form : forms) {
			// A null tabKey counts every form; keys are compared ignoring case.
			if (tabKey == null || tabKey.equalsIgnoreCase(form.getMetaKey())) {
				count++;
			}
		}
		return Integer.valueOf(count);
	}

	@Override
	public void activeChildForm(String metaKey) {
		IChildForm form = getViewerByMetaKey(metaKey);
		if (form != null) {
			setSelectedIndex(forms.indexOf(form));
		}
	}

	@Override
	public boolean hasChildForm(IChildForm childForm) {
		return forms.contains(childForm);
	}

	@Override
	public boolean needClearUIForm() {
		return false;
	}

	@Override
	public void showDialog(JDialog dialog) {
		dialog.setLocationRelativeTo(host);
		dialog.setVisible(true);
	}

	@Override
	public void showProgress(int num) {
		if (parentMgr != null) {
			parentMgr.showProgress(num);
		}
	}

	@Override
	public void showErrorBox(Throwable err) {
		if (parentMgr != null) {
			parentMgr.showErrorBox(err);
		} else {
			err.printStackTrace();
		}
	}

	@Override
	public void appendNavItem(String cap, JComponent menuContent, boolean isDetail) {
		if (parentMgr != null) {
			parentMgr.appendNavItem(cap, menuContent, isDetail);
		}
	}

	@Override
	public void activeNavItem(int i) {
		if (parentMgr != null) {
			parentMgr.activeNavItem(i);
		}
	}

	@Override
	public void fireReturn(IChildForm childForm) {
		if (parentMgr != null) {
			parentMgr.fireReturn(childForm);
		}
	}

	@Override
	public void fireEvent(int tabEvent) {
		if (parentMgr != null) {
			parentMgr.fireEvent(tabEvent);
		}
	}

	@Override
	public void clearAllChild() {
		for (IChildForm form : forms) {
			host.remove(form.getPanel());
		}
		forms.clear();
		setSelectedIndex(-1);
	}

	@Override
	public void createViewID(IBillViewer childViewer) throws Throwable {
		viewCount++;
		// View IDs are the meta key, "#" and the running count, for example "...#1" and then
		// "...#2" for the next viewer.
		childViewer.setViewID(childViewer.getMetaKey() + "#" + viewCount);
	}

	@Override
	public IBillViewer getBillParent(IBillViewer form) {
		return form.getBillParent();
	}

	@Override
	public IBillViewer getBillChild(IBillViewer form) {
		return form.getBillChild();
	}

	@Override
	public void removeViewer(String metaKey, String viewID) {
		// Iterates over a copy so matching forms can be removed inside the loop; a null viewID
		// matches every viewer of the meta key.
		for (IChildForm form : new ArrayList<IChildForm>(forms)) {
			IBillViewer viewer = form.getBillViewer();
			if (viewer != null && metaKey != null && metaKey.equalsIgnoreCase(viewer.getMetaKey())
					&& (viewID == null || viewID.equals(viewer.getViewID()))) {
				forms.remove(form);
				host.remove(form.getPanel());
			}
		}
		// Clamps the selection to the new last form, for example 3 becomes 1 when two forms
		// remain; with no forms left, min gives -1.
		setSelectedIndex(Math.min(selectedIndex, forms.size() - 1));
	}

	@Override
	public IChildForm getSelectedChildForm() {
		return selectedIndex < 0 ? null : forms.get(selectedIndex);
	}

	@Override
	public IChildForm getViewerByMetaKey(String metaTableKey) {
		// Returns the first matching form in list order.
		for (IChildForm form : forms) {
			if (metaTableKey != null && metaTableKey.equalsIgnoreCase(form.getMetaKey())) {
				return form;
			}
		}
		return null;
	}

	/**
	 * A container is part of the Swing client.
	 */
	@Override
	public boolean isWebMid() {
		return false;
	}
}
