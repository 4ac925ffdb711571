package com.obnonia.wealth.tradenew.common.event;

/** Posted when the saved account list changed. */
public class AccountListEvent {
}
