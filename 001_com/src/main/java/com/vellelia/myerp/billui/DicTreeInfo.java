package com.vellelia.myerp.billui;

/**
 * Describes the dictionary tree a chained dictionary form shows.
 */
public class DicTreeInfo {
}
