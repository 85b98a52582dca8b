/*
 * Converts a subscribed algo-instance update into an AlgoInstanceUpdate. It uses the same
 * subject-key lookup and optional decryption as the other subscription parsers, then reads an
 * AlgoInstanceQueryRequest FlatBuffer. A message flagged as history-publish-finished yields only
 * its header fields; otherwise instance state, parameters and timestamps are copied too.
 */
package com.veltetra.cats.jsf.impl.servermode.algo.innerParser;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.AlgoInstanceUpdate;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SubscriberedObject;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.AlgoInstanceQueryRequest;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BackTestStartFb;
import com.veltetra.cats.jsf.impl.servermode.safekey.SafeKeyLookup;
import com.veltetra.cats.jsf.impl.servermode.safekey.SafeKeyManager;
import com.veltetra.cats.jsf.impl.util.zmq.sub.ObjectParser;

import java.nio.ByteBuffer;

public final class AlgoInstanceUpdateParser implements ObjectParser {
  private SafeKeyManager keyStore;

  public AlgoInstanceUpdateParser(final SafeKeyManager safeKeyManager) {
    keyStore = safeKeyManager;
  }

  private AlgoInstanceUpdate parseInstanceUpdate(final String subject, final byte[] msg) {
    try {
      String [] segments = subject.split("\\.");
      if (segments.length < 3) {
        throw new JStrategyRuntimeException(String.format("subject:(%s) is invalid", subject));
      }

      // The key is looked up by the third subject segment; state 0 uses the bytes as sent, state 1
      // decrypts them, and any other state fails.
      SafeKeyLookup lookup = keyStore.findKey(segments[2]);
      byte[] body;
      if (lookup.state == 0) {
        body = msg;
      } else if (lookup.state == 1) {
        body = keyStore.decrypt(lookup.key.keyData, msg);
      } else {
        throw new JStrategyRuntimeException(String.format("can not get decrypt key for:(%s)", segments[2]));
      }

      ByteBuffer buffer = ByteBuffer.wrap(body);
      AlgoInstanceUpdate update = new AlgoInstanceUpdate();
      AlgoInstanceQueryRequest request = AlgoInstanceQueryRequest.getRootAsAlgoInstanceQueryRequest(buffer);
      // isHistPub is always false from this parser, whatever the message carries.
      update.isHistPub = false;
      update.isHistPubFinished = request.isHistPubFinished();
      update.subReqId = request.subReqId();
      update.algoId = request.algoId();
      update.catsAcct = request.catsAcct();
      // On a finished marker only isHistPubFinished, subReqId, algoId and catsAcct are set; the
      // instance id, params and times keep their defaults.
      if (update.isHistPubFinished) {
        return update;
      }

      update.algoInstanceId = request.algoInstanceId();
      update.stopped = request.stopped();
      update.message = request.message();
      // Each params entry is read into a fresh BackTestStartFb accessor and copied as a key/value
      // pair into update.params, in message order.
      for(int i = 0; i < request.paramsLength(); i++) {
        BackTestStartFb bfb = new BackTestStartFb();
        bfb = request.params(bfb, i);
        String key = bfb.key();
        String value = bfb.value();
        update.params.put(key, value);
      }
      update.startTime = request.startTime();
      update.stopTime = request.stopTime();
      update.date = request.date();
      update.time = request.time();
      return update;
    } catch (Exception e) {
      // Only the message is kept, with no prefix, so a subject or key error is rethrown with the
      // same text but a new stack.
      throw new JStrategyRuntimeException(e.getMessage());
    }
  }

  @Override
  public final SubscriberedObject parse(final String subject, final byte[] message) {
    return parseInstanceUpdate(subject, message);
  }
}
