/*
 * Plain holder of an account number, a verify-channels string, and phone and email lists that
 * start empty.
 */
package com.obnonia.wealth.tradenew.common.bean;

import java.util.ArrayList;
import java.util.List;

public class VerifyContactInfo {

    public String accountNo;
    public String verifyChannels;
    public List<String> phones = new ArrayList<>();
    public List<String> emails = new ArrayList<>();
}
