package com.google.flatbuffers;

import java.nio.charset.Charset;

/**
 * UTF8字符集创建器
 */
final class f extends ThreadLocal{
    /**
     * Returns the UTF-8 charset instance.
     *
     * @return A UTF-8 charset instance.
     */
    @Override
    protected Object initialValue(){
        // Each thread gets the UTF-8 charset on its first get().
        return Charset.forName("UTF-8");
    }
}
