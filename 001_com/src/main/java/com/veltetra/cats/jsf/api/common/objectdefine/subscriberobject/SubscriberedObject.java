package com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject;

/**
 * 订阅推送对象：每条推送解析成一个对象后交给用户的SubscriberHandler
 */
public interface SubscriberedObject {
	/**
	 * 选择处理线程用的散列值：值相同的对象由同一线程按到达顺序处理
	 * @return 散列值
	 */
	int getHashCode();
}
