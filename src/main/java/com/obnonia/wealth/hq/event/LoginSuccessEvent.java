package com.obnonia.wealth.hq.event;

/**
 * Posted when a partner-app sign-in has logged the user in to the quote server.
 */
public class LoginSuccessEvent {
}
