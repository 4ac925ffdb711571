package com.obnonia.wealth.tradenew.common.bean;

/**
 * Posted when the login screen closes, so the fragment under it can go back.
 */
public class FragmentBackEvent {
}
