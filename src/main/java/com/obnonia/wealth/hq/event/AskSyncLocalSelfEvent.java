package com.obnonia.wealth.hq.event;

/**
 * Sticky: ask the user whether to upload the local self-selected list after login.
 */
public class AskSyncLocalSelfEvent {
}
