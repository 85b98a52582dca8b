/*
 * Validates a portfolio definition, then sends it as a save request and checks the reply.
 * savePortfolio checks the arguments and the components, including duplicate symbols, before any
 * remote call. It then gets an AlgoOrderServer session from loginService and builds a flatbuffer
 * request holding the session key. It sends the request with the caller's timeout and reads the
 * reply as a LoginRecord. The method returns nothing on success. Every failure, whether
 * validation, unsupported type, timeout, empty reply or server error, surfaces as
 * JStrategyRuntimeException.
 */
package com.veltetra.cats.jsf.impl.servermode.strategy;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.CommonComponent;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.PortfolioRemark;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.PortfolioType;
import com.veltetra.cats.jsf.api.fastapi.ServerType;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.AlgoInstanceQueryRequest;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BackTestBarMsg;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.LoginRecord;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.PortfolioSaveRequestFb;
import com.veltetra.cats.jsf.impl.servermode.login.LoginService;
import com.veltetra.cats.jsf.impl.servermode.login.LoginSession;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.response.ResponseFrame;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;

/**
 * 保存Portfolio
 */
public final class CommonPortfolioSaver {
  private LoginService loginService;
  private AbstractZmqService requester;
  private Logger logger;

  public CommonPortfolioSaver(LoginService loginService, AbstractZmqService requester, Logger logger) {
    this.loginService = loginService;
    this.requester = requester;
    this.logger = logger;
  }

  /**
   * Each component becomes a Component table holding portfolioId, symbol, extParam and remark. The
   * string offsets are created as call arguments, so they exist before the table starts, as
   * FlatBufferBuilder requires. Only HY_PORTFOLIO is encoded. Any other type throws here, after
   * the session has already been obtained.
   */
  private static byte[] buildPortfolioBytes(String catsAcct, String sessKey, String portfolioId, PortfolioType portfolioType, PortfolioRemark portfolioRemark, String portfolioName, ArrayList<CommonComponent> componentList) {
    FlatBufferBuilder builder = new FlatBufferBuilder(0);

    // A new random id is made on every call, so two saves of the same portfolio never share a root
    // reference.
    String rootRefId = UUID.randomUUID().toString();
    int[] componentsOffset = new int[componentList.size()];
    for (int i = 0; i < componentList.size(); i++) {
      CommonComponent component = componentList.get(i);

      String extParam = "";
      if (portfolioType == PortfolioType.HY_PORTFOLIO) {
        // Example: qtyPerShare 100, buyPrice 10.5 and sellPrice 11 give
        // "qty:100,buyPrice:10.500000,buyPriceType:1,sellPrice:11.000000,sellPriceType:1". %f
        // always prints six decimals.
        extParam = String.format("qty:%d,buyPrice:%f,buyPriceType:1,sellPrice:%f,sellPriceType:1", component.qtyPerShare, component.buyPrice, component.sellPrice);
      }
      else {
        throw new JStrategyRuntimeException(String.format("unsupported Porforlio type: %s", portfolioType.getValue()));
      }
      componentsOffset[i] = AlgoInstanceQueryRequest.createComponent(builder, builder.createString(portfolioId), builder.createString(component.symbol), builder.createString(extParam), builder.createString(component.remark));
    }

    // The vector is built only after all component tables are finished, because flatbuffer objects
    // cannot be nested while another is being built.
    int componentsVectorOffset = PortfolioSaveRequestFb.createComponentsVector(builder, componentsOffset);
    int requestOffset = PortfolioSaveRequestFb.createPortfolioSaveRequestFb(builder, builder.createString(rootRefId), builder.createString(catsAcct), builder.createString(sessKey), builder.createString(portfolioId), builder.createString(portfolioType.getValue()), builder.createString(portfolioName), builder.createString(""), builder.createString(portfolioRemark.getValue()), componentsVectorOffset);

    // The save request is wrapped as the first field of a BackTestBarMsg with an empty second
    // string. sizedByteArray returns just the finished bytes.
    int offset = BackTestBarMsg.createBackTestBarMsg(builder, requestOffset, builder.createString(""));
    builder.finish(offset);
    return builder.sizedByteArray();
  }

  public final void savePortfolio(String catsAcct, String portfolioId, PortfolioType portfolioType, PortfolioRemark portfolioRemark, String portfolioName, ArrayList<CommonComponent> componentList, int timeoutSeconds) {
    JStrategyUtils.checkNotEmpty(catsAcct, "catsAcct");
    JStrategyUtils.checkNotEmpty(portfolioId, "portfolioId");
    JStrategyUtils.checkNotEmpty(portfolioName, "portfolioName");
    // INVALID is rejected for both enums. A null enum fails here with an exception from getValue.
    JStrategyUtils.checkNotEqual(portfolioType.getValue(), PortfolioType.INVALID.getValue(), "portfolioType");
    JStrategyUtils.checkNotEqual(portfolioRemark.getValue(), PortfolioRemark.INVALID.getValue(), "portfolioRemark");

    // An empty list is rejected before any per-component checks or server contact.
    if (componentList == null || componentList.isEmpty()) {
      throw new JStrategyRuntimeException(String.format("components is null or empty"));
    }

    // Used only as a set of symbols already seen. Matching is exact and case-sensitive, so "abc"
    // and "ABC" both pass.
    Map<String, Boolean> coponentMap = new HashMap<String, Boolean>();
    for (CommonComponent component : componentList) {
      JStrategyUtils.checkNotEmpty(component.symbol, "symbol");
      JStrategyUtils.checkNotEmpty(component.remark, "remark");
      // Quantity must be at least 1, while a price of 0 is allowed; only negative prices are
      // rejected.
      if (component.qtyPerShare <= 0) {
        throw new JStrategyRuntimeException(String.format("qtyPerShare(%d) is less or equal than 0", component.qtyPerShare));
      }
      if (component.buyPrice < 0 || component.sellPrice < 0) {
        throw new JStrategyRuntimeException(String.format("buyPrice(%f) or sellPrice(%f) is less than 0", component.buyPrice, component.sellPrice));
      }

      if (coponentMap.containsKey(component.symbol)) {
        throw new JStrategyRuntimeException(String.format("the symbol(%s) is duplicated", component.symbol));
      }
      coponentMap.put(component.symbol, true);
    }

    // The session is requested only after all validation passes, so bad input never reaches the
    // login service.
    LoginSession sess = loginService.getSession(catsAcct, ServerType.AlgoOrderServer, true);
    final String command = "JStrategy_CatsSaveCommonPortfolio";
    byte[] request = buildPortfolioBytes(catsAcct, sess.sessionKey, portfolioId, portfolioType, portfolioRemark, portfolioName, componentList);
    // timeoutSeconds is converted to milliseconds for sendAndReceive. A null frame is treated as a
    // timeout.
    final ResponseFrame respFrame = requester.sendAndReceive(command, request, timeoutSeconds * 1000);
    if (respFrame == null) {
      String errorMsg = String.format("timeout to save common portfolio in %d seconds", timeoutSeconds);
      logger.error(errorMsg);
      throw new JStrategyRuntimeException(errorMsg);
    }
    else if (respFrame.getBody() != null && respFrame.getBody().length > 0) {
      ByteBuffer buffer = ByteBuffer.wrap(respFrame.getBody());
      try {
        // Only the error code and message of the reply are read; a zero code means the save
        // succeeded and the method just returns.
        LoginRecord loginRecord = LoginRecord.getRootAsLoginRecord(buffer);
        boolean saveErrno = JStrategyUtils.isNotZero(loginRecord.getErrorCode());
        if (saveErrno) {
          // 保存失败
          String errorMsg = "failed to save common portfolio, reason: " + loginRecord.getErrorMsg();
          logger.error(errorMsg);
          throw new JStrategyRuntimeException(errorMsg);
        }
      } catch (JStrategyRuntimeException ex) {
        throw ex;
      } catch (Exception ex) {
        throw new JStrategyRuntimeException("failed to save common portfolio");
      }
    }
    else {
      // A missing or empty body is treated as a failure, even though no error code was received.
      String errorMsg = String.format("failed to save common portfolio");
      logger.error(errorMsg);
      throw new JStrategyRuntimeException(errorMsg);
    }
  }
}
