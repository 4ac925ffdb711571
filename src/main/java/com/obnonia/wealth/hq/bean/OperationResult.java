/*
 * Reply to a user operation, carrying its type, the user, a result code, the server date and time,
 * a code list and the self groups.
 */
package com.obnonia.wealth.hq.bean;

public class OperationResult {
    public int operType;
    public String user;
    public int operResult;
    public int serverTime;
    public int serverDate;
    public String codeList;
    public String selfGroups;

    @Override
    public String toString() {
        // The server date is printed first and the server time follows it after a space, both
        // under the one serverDate label.
        return "operType:" + operType + " user:" + user + " operResult:" + operResult + " serverDate:" + serverDate + " " + serverTime + " codelist:" + codeList + " selfGroups:" + selfGroups;
    }
}
