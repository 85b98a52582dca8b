/*
 * Redirects the loggers named by DbAccounts.userAccount and DbAccounts.rootAccount to a per-call
 * file in a jsflog folder under the working directory. The static block fixes the LoggerContext
 * and folder once. Each modifyLogConfig call swaps out any earlier strategyFile appender and
 * attaches a freshly started one to both loggers, so the latest call decides where both write.
 */
package com.veltetra.cats.jsf.api;

import com.veltetra.cats.jsf.impl.util.DbAccounts;

import java.io.FileNotFoundException;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.filter.ThresholdFilter;
import org.apache.logging.log4j.core.layout.PatternLayout;

public class StrategyLogAppender {
   private static final  LoggerContext loggerContext ;
   private static final  String workDir;
   private static final  String logDir;

   static {
      new StrategyLogAppender();
      // The cast to the core LoggerContext holds only when log4j-core backs the API, and it
      // exposes loggers that accept appenders.
      loggerContext = (LoggerContext) LogManager.getContext(false);
      workDir = System.getProperty("user.dir");
      logDir = workDir+"\\jsflog";
   }

   public static void modifyLogConfig(String logName) throws FileNotFoundException {
      try {
         try {
            Configuration config = loggerContext.getConfiguration();
            PatternLayout layout = PatternLayout.newBuilder().withConfiguration(config).withPattern("%highlight{%d{yyyy-MM-dd HH:mm:ss.SSS} %-5level [%-20t] - %msg (%C{1}.%M:%L %ex) %n}").build();
            // Null match actions keep log4j's defaults, so events below DEBUG, such as TRACE, are
            // dropped by this appender.
            ThresholdFilter filter = ThresholdFilter.createFilter(Level.DEBUG, null, null);
            String appenderName = "strategyFile";
            // A later call moves the log to its own file: the appender of an earlier call is
            // detached and stopped first, as an appender of the same name is not attached again.
            Appender previous = loggerContext.getLogger(DbAccounts.userAccount).getAppenders().get(appenderName);
            if (previous != null) {
               loggerContext.getLogger(DbAccounts.userAccount).removeAppender(previous);
               loggerContext.getLogger(DbAccounts.rootAccount).removeAppender(previous);
               previous.stop();
            }
            // With user.dir C:\app and logName alpha, this is C:\app\jsflog\alpha.log.
            String fileName = logDir+"\\"+ logName +".log";
            Appender fileAppender = FileAppender.newBuilder().withFileName(fileName).withAppend(true).withName(appenderName).withAppend(true).withFilter(filter).withImmediateFlush(true).withLayout(layout).build();
            fileAppender.start();
            loggerContext.getLogger(DbAccounts.userAccount).addAppender(fileAppender);
            loggerContext.getLogger(DbAccounts.rootAccount).addAppender(fileAppender);
         } catch (Exception ex) {
            throw ex;
         }
      } catch (Exception ex) {
         System.out.println(ex.getMessage());
         ex.printStackTrace();
         throw ex;
      }
   }
}
