/*
 * Display contract for an IPO application form: field values, form items, a warning, per-field
 * errors and plain messages.
 */
package com.obnonia.wealth.tradenew.ipo.view;

import com.obnonia.wealth.tradenew.ipo.entity.IpoApplyForm;

import java.util.ArrayList;
import java.util.Map;

public interface IpoFieldView {

    void showFields(Map<String, String> map);

    void showItems(ArrayList<IpoApplyForm> list);

    void showWarning(String str);

    void showErrors(Map<String, String> map);

    void showMessage(String str);
}
