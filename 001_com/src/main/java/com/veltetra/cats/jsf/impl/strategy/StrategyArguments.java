/*
 * Holds the connection and thread settings the strategy gateway is built from, and loads the
 * market-data bus settings from an ini file in the working directory. The caller sets needMdBus
 * and the request and subscription values. loadMdConfig fills only the three md fields, falling
 * back to empty and zero when the file is missing.
 */
package com.veltetra.cats.jsf.impl.strategy;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.slf4j.Logger;

public final class StrategyArguments {

    public boolean needDetailedLogs = false;
    public String address;
    public int reqPort;
    public int reqThreadCount;

    public int subPort;
    public int subThreadCount;

    public boolean needMdBus;
    public String mdAddress;
    public int mdPort;
    public int mdThreadCount;

    /**
     * Returns false for a missing path and throws for a directory. Any other exception raised
     * while checking is wrapped in JStrategyRuntimeException with its message.
     */
    private static boolean configFileExists(String filePath) {
        try {
            File configFile = new File(filePath);
            if (!configFile.exists()) {
                return false;
            }

            if (configFile.isDirectory()) {
                String msg = String.format("%s is directory", configFile);
                throw new JStrategyRuntimeException(msg);
            }

            return true;
        } catch (JStrategyRuntimeException exp) {
            // throws jsf exception to above
            throw exp;
        } catch (Exception exp) {
            throw new JStrategyRuntimeException(exp.getMessage());
        }
    }

    public static void loadMdConfig(StrategyArguments config, Logger logger) {

        String currPath = System.getProperty("user.dir");
        // The path is the working directory plus jsf\cats_md_config.ini, joined with backslashes.
        String configFileName = currPath + "\\jsf\\cats_md_config.ini";

        try {
            if (!configFileExists(configFileName)) {
                logger.warn(String.format("needmdbus is set while config file %s does not exist", configFileName));
                config.mdAddress = "";
                config.mdPort = 0;
                config.mdThreadCount = 0;
                return;
            }

            Properties properties = new Properties();
            try (FileInputStream inputStream = new FileInputStream(configFileName)) {
                properties.load(inputStream);
            }

            config.mdAddress = properties.getProperty("addr");
            // port is required: a missing or non-numeric value makes parseInt throw, and the catch
            // below reports that with the file name. A missing addr leaves mdAddress null, and a
            // missing or empty threadcount falls back to 4.
            config.mdPort = Integer.parseInt(properties.getProperty("port"));
            String threadCount = properties.getProperty("threadcount");
            if (threadCount == null || threadCount.isEmpty()) {
                logger.info("threadcount is not set and use default value : 4");
                config.mdThreadCount = 4;
                return;
            }

            config.mdThreadCount = Integer.parseInt(threadCount);
        } catch (Exception exp) {
            String msg = String.format("failed to read %s file, raeson:%s", configFileName, exp.getMessage());
            throw new JStrategyRuntimeException(msg);
        }
    }
}
