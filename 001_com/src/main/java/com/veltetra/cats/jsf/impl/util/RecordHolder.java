/*
 * Plain mutable holder of launch options, read and written only through paired getters and
 * setters. Every value is kept as text, so whoever reads it has to parse numbers and switches;
 * AbstractZmqService, for example, takes ports and thread counts as int and the debug switch as
 * boolean.
 */
package com.veltetra.cats.jsf.impl.util;

/**
 * The command-line values, one string field per option, each starting as "" so a getter returns
 * "" until it is set. Setters store any value, including null, without checks.
 */
public final class RecordHolder {
    /**
     * Jar and class names are stored as given; nothing here checks that they exist.
     */
    private String jarName = "";
    private String className = "";
    /**
     * Ports and thread counts stay strings; a port such as "5555" must be parsed to an int before
     * it reaches an AbstractZmqService constructor.
     */
    private String reqPort = "";
    private String reqThreadCount = "";
    private String subPort = "";
    private String subThreadCount = "";
    private String instId = "";
    /**
     * Free text; RunMode is not used here, so any string is kept.
     */
    private String mode = "";
    private String addr = "";
    /**
     * The debug, needMdBus and stopOnIo switches are stored as text too, so "" counts as unset
     * until a setter runs.
     */
    private String debug = "";
    private String needMdBus = "";
    private String stopOnIo = "";
    private String framework = "";

    public final String getJarName() {
        return jarName;
    }

    public final void setJarName(String jarName) {
        this.jarName = jarName;
    }

    public final String getClassName() {
        return className;
    }

    public final void setClassName(String className) {
        this.className = className;
    }

    public final String getReqThreadCount() {
        return reqThreadCount;
    }

    public final void setReqThreadCount(String reqThreadCount) {
        this.reqThreadCount = reqThreadCount;
    }

    public final String getSubThreadCount() {
        return subThreadCount;
    }

    public final void setSubThreadCount(String subThreadCount) {
        this.subThreadCount = subThreadCount;
    }

    public final String getAddr() {
        return addr;
    }

    public final void setAddr(String addr) {
        this.addr = addr;
    }

    public final String getDebug() {
        return debug;
    }

    public final void setDebug(String debug) {
        this.debug = debug;
    }

    public final String getReqPort() {
        return reqPort;
    }

    public final void setReqPort(String reqPort) {
        this.reqPort = reqPort;
    }

    public final String getNeedMdBus() {
        return needMdBus;
    }

    public final void setNeedMdBus(String needMdBus) {
        this.needMdBus = needMdBus;
    }

    public final String getStopOnIo() {
        return stopOnIo;
    }

    public final void setStopOnIo(String stopOnIo) {
        this.stopOnIo = stopOnIo;
    }

    public final String getSubPort() {
        return subPort;
    }

    public final void setSubPort(String subPort) {
        this.subPort = subPort;
    }

    public final String getInstId() {
        return instId;
    }

    public final void setInstId(String instId) {
        this.instId = instId;
    }

    public final String getMode() {
        return mode;
    }

    public final void setMode(String mode) {
        this.mode = mode;
    }

    public final String getFramework() {
        return framework;
    }

    public final void setFramework(String framework) {
        this.framework = framework;
    }

    /**
     * No option sets these two extra allowed hosts, so they stay "" and never match.
     */
    private String allowedHostB = "";
    private String allowedHostC = "";

    public final String getAllowedHostB() {
        return allowedHostB;
    }

    public final String getAllowedHostC() {
        return allowedHostC;
    }
}
