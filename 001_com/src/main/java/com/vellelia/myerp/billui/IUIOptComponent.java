package com.vellelia.myerp.billui;

/**
 * A component of the bill form that starts a UI operation (a tool bar button or a menu item).
 */
public interface IUIOptComponent {
}
