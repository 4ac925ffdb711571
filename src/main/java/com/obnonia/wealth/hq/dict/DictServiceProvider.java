/*
 * Returns the shared DictManager singleton as the DictService.
 */
package com.obnonia.wealth.hq.dict;

public class DictServiceProvider {

    public static DictService getDictService() {
        return DictManager.getInstance();
    }

}
