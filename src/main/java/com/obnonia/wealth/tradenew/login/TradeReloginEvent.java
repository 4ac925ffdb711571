package com.obnonia.wealth.tradenew.login;

/**
 * 重连成功后发送的事件
 *
 */

public class TradeReloginEvent {
}
