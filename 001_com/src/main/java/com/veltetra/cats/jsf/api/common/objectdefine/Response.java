package com.veltetra.cats.jsf.api.common.objectdefine;

/*
 * Response对象是只读数据对象，是无法更改的数据对象。
 * 用户不需要自己new Response全部实现类。
 */
public interface Response {
}
