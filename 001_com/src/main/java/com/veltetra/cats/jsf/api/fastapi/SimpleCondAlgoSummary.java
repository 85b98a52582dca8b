/*
 * Counts for simple condition algorithms, each zero until filled by
 * querySimpleConditionAlgosSummary.
 */
package com.veltetra.cats.jsf.api.fastapi;

public class SimpleCondAlgoSummary {

    public int total = 0;

    public int triggeredByMD = 0;

    public int triggeredByTime = 0;

    public int expired = 0;

    public int stoppedByExternalCommand = 0;
}
