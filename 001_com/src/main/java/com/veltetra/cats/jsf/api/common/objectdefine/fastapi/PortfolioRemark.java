/*
 * Maps remark strings from the server to enum constants, and uses INVALID for any string that has
 * no match.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.fastapi;

public enum PortfolioRemark {
    IMPORT_BY_QTY ("ImportType_0"),
    //以下枚举值sdk只关心,当服务端返回不认识的值时解析到该枚举类型
    INVALID("invalid");

    private String value;

    PortfolioRemark(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
    /**
     * Walks values() in declaration order and compares each stored value with equals; for example
     * "ImportType_0" gives IMPORT_BY_QTY, while null or any unknown text gives INVALID.
     */
    public static PortfolioRemark getPortfolioRemarkByName(String value) {
        for (PortfolioRemark remark : PortfolioRemark.values()) {
            if (remark.getValue().equals(value)) {
                return remark;
            }
        }
        return INVALID;
    }
}
