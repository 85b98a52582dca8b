/*
 * Maps portfolio type strings to enum constants, and falls back to INVALID when a string matches
 * none of them.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.fastapi;

public enum  PortfolioType {
    HY_PORTFOLIO ("HYPortfolio"),
    //以下枚举值sdk只关心,当服务端返回不认识的值时解析到该枚举类型
    INVALID("invalid");

    private String value;

    PortfolioType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Compares the argument with each constant's value in declaration order; "HYPortfolio" returns
     * HY_PORTFOLIO, and null or unmatched text returns INVALID.
     */
    public static PortfolioType getTradeSideByValue(String value) {
        for (PortfolioType tradeSide : PortfolioType.values()) {
            if (tradeSide.getValue().equals(value)) {
                return tradeSide;
            }
        }
        return INVALID;
    }
}
