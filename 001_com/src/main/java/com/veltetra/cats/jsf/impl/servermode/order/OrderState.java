package com.veltetra.cats.jsf.impl.servermode.order;

/**
 * 订单模块需要保存的状态对象。
 *
 */
public final class OrderState {
}
