/*
 * Gives the FastAPI test classes their shared fixtures. handle is wrapped so that every service
 * name the server receives is recorded before the normal answer is built. ResponseHandlers and
 * callbacks in the tests feed replies and published. Subclasses call startServerAndInit from
 * @BeforeAll, pair each asynchronous call with reply, and wait for publications with publication;
 * finiAndStopServer shuts both down after the class.
 */
package com.veltetra.cats.jsf.impl.fastapi;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.ClientLocationInfo;
import com.veltetra.cats.jsf.api.fastapi.FastAPI;
import com.veltetra.cats.jsf.api.fastapi.FastAPIInstance;
import com.veltetra.cats.jsf.api.fastapi.FastAPIParam;
import com.veltetra.stubs.server.StubAlgoServer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterAll;

/**
 * One stand-in algo-trading server and one FastAPI init for each test class (FastAPI is a
 * singleton; each class starts them in its @BeforeAll); the services the server was asked for, the replies handed to the handlers and the
 * publications received.
 */
abstract class FastAPIStandIn
{
	static final ClientLocationInfo LOC = new ClientLocationInfo("127.0.0.1", "00-11-22-33-44-55", "HD1");
	static final List<String> services = new CopyOnWriteArrayList<>();
	static final BlockingQueue<Object> replies = new LinkedBlockingQueue<>();
	static final List<Object> published = new CopyOnWriteArrayList<>();
	static StubAlgoServer server;
	static FastAPI api;

	/** With safeKey the server encrypts its publications with the keys it hands out at login. */
	static void startServerAndInit(boolean safeKey)
	{
		// All state is static, so without this clearing, leftovers from the previous test class
		// could satisfy reply or publication.
		services.clear();
		replies.clear();
		published.clear();
		server = new StubAlgoServer("u1", "pw", "tpw", null, safeKey)
		{
			@Override
			protected byte[] handle(String service, byte[] body)
			{
				services.add(service);
				return super.handle(service, body);
			}
		};
		// Port 0 lets the server choose free ports. init then connects to reqPort and subPort with
		// two request and two subscriber threads.
		server.start("127.0.0.1", 0, 0);
		api = FastAPIInstance.getInstance();
		api.init(new FastAPIParam("127.0.0.1", server.reqPort(), 2, server.subPort(), 2, 10));
	}

	@AfterAll
	static void finiAndStopServer()
	{
		api.fini();
		server.stop();
	}

	/** The next reply handed to a ResponseHandler. */
	static <T extends Response> T reply(Class<T> type) throws InterruptedException
	{
		// poll gives null after 5 s, which becomes an assertion failure. A reply of another type
		// fails in cast with ClassCastException.
		Object r = replies.poll(5, TimeUnit.SECONDS);
		assertNotNull(r, "no reply");
		return type.cast(r);
	}

	/** A publication of the type that passes the test, waiting up to 5 s for it. */
	static <T> T publication(Class<T> type, Predicate<T> test) throws InterruptedException
	{
		// 250 rounds of 20 ms make the 5 s wait. The whole list is rescanned each round, so an
		// item published before the call is found at once.
		for (int k = 0; k < 250; k++)
		{
			for (Object p : published)
			{
				if (type.isInstance(p) && test.test(type.cast(p)))
				{
					return type.cast(p);
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + type.getSimpleName() + " published");
	}

	/**
	 * Consecutive arguments are paired as key and value in insertion order; an odd count throws
	 * ArrayIndexOutOfBoundsException at the last key.
	 */
	static Map<String, String> params(String... kv)
	{
		Map<String, String> map = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2)
		{
			map.put(kv[k], kv[k + 1]);
		}
		return map;
	}
}
