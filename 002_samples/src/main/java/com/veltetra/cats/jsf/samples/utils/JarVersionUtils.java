/*
 * Logs which jar file the implementation class of a given SLF4J or Log4j 2 logger was loaded from.
 * It turns the class name into a resource path and asks the class loader for it. For a jar: URL,
 * it takes the text between the prefix and "!/", URL-decodes it and keeps the last path segment.
 * Results and failures are written back through the same logger.
 */
package com.veltetra.cats.jsf.samples.utils;

import java.net.URL;
import java.net.URLDecoder;

public class JarVersionUtils {

    public static void outputLogLoggerJarInfo(Object logger) {
        // Any other object, null included, returns silently, so outputLog always receives a logger
        // it can write to.
        if (!(logger instanceof org.slf4j.Logger) && !(logger instanceof org.apache.logging.log4j.Logger)) {
            return;
        }

        Class<?> clazz = logger.getClass();
        try {
            // 使用类加载器获取类文件位置
            String classResource = clazz.getName().replace(".", "/") + ".class";
            URL resource = clazz.getClassLoader().getResource(classResource);

            if (resource != null) {
                // 从资源 URL 中解析 Jar 包信息
                String resourceUrl = resource.toString();
                // Classes loaded from a directory give a file: URL, and no message is logged for
                // them.
                if (resourceUrl.startsWith("jar:")) {
                    // 提取 Jar 包路径
                    String jarPath = resourceUrl.substring(4, resourceUrl.indexOf("!/"));
                    
                    // 对 jarPath 进行 URL 解码
                    try {
                        // If decoding throws, the still-encoded path is kept and the name is taken
                        // from it.
                        jarPath = URLDecoder.decode(jarPath, "UTF-8");
                    } catch (Exception e) {
                        outputLog(logger, "读取jarPath失败：" + e);
                    }

                    // 提取 Jar 包名称
                    String jarName = jarPath.substring(jarPath.lastIndexOf("/") + 1);
                    // For example, file:/libs/app.jar yields app.jar. The name is empty only when
                    // the path ends in a slash, and then the text after the last backslash is used
                    // instead.
                    if (jarName.isEmpty()) {
                        jarName = jarPath.substring(jarPath.lastIndexOf("\\") + 1);
                    }

                    // 输出 Jar 包名称
                    outputLog(logger, "logger jar form:" + jarName);
                }
            }
        } catch (Exception e) {
            // Catches errors such as a URL without "!/", where indexOf returns -1 and substring
            // throws.
            outputLog(logger, "获取 Jar 包信息失败：" + e.getMessage());
        }
    }

    /**
     * Sends msg at info level through whichever of the two logger APIs obj implements; any other
     * object drops it.
     */
    private static void outputLog(Object obj, String msg) {
        if (obj instanceof org.slf4j.Logger) {
            org.slf4j.Logger log = (org.slf4j.Logger) obj;
            log.info(msg);
        } else if (obj instanceof org.apache.logging.log4j.Logger) {
            org.apache.logging.log4j.Logger logger = (org.apache.logging.log4j.Logger) obj;
            logger.info(msg);
        }
    }

}
