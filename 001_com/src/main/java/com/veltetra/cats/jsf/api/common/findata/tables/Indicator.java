/*
 * Maps each financial indicator of a listed stock to its column in one indicator table. The
 * indicators run from per-share figures and profitability ratios through debt ratios and turnover
 * rates to single-quarter values and year-on-year growth. Each enum constant stores a single
 * uppercase column name, and every constant reports the same table name "ASHAREFINANCIALINDICATOR"
 * through the Column interface. Three interface methods return fixed answers for the whole table:
 * the symbol constant for the stock code, ann_dt for the date, and null for the statement type,
 * since no constant here names such a column. The constants describe columns only and hold no
 * indicator values.
 */
package com.veltetra.cats.jsf.api.common.findata.tables;

import com.veltetra.cats.jsf.api.common.findata.Column;

/**
 * 财务数据-财务指标.
 */
public enum Indicator implements Column {
    /** 记录编号. */
    id("OBJECT_ID"),
    /** 股票代码. */
    symbol("S_INFO_WINDCODE"),
    /** 财报公告日期. */
    ann_dt("ANN_DT"),
    /** 报告期. */
    report_period("REPORT_PERIOD"),
    /** 非经常性损益. */
    s_fa_extraordinary("S_FA_EXTRAORDINARY"),
    /** 扣除非经常性损益后的净利润. */
    s_fa_deductedprofit("S_FA_DEDUCTEDPROFIT"),
    /** 毛利. */
    s_fa_grossmargin("S_FA_GROSSMARGIN"),
    /** 经营活动净收益. */
    s_fa_operateincome("S_FA_OPERATEINCOME"),
    /** 价值变动净收益. */
    s_fa_investincome("S_FA_INVESTINCOME"),
    /** 利息支出（金融类）. */
    s_stmnote_finexp("S_STMNOTE_FINEXP"),
    /** 利息支出（报表）. */
    s_stm_is("S_STM_IS"),
    /** EBIT（利润表附注）. */
    s_fa_ebit("S_FA_EBIT"),
    /** EBITDA（利润表附注）. */
    s_fa_ebitda("S_FA_EBITDA"),
    /** 企业自由现金流FCFF. */
    s_fa_fcff("S_FA_FCFF"),
    /** 股权自由现金流FCFE. */
    s_fa_fcfe("S_FA_FCFE"),
    /** 无息流动负债. */
    s_fa_exinterestdebt_current("S_FA_EXINTERESTDEBT_CURRENT"),
    /** 无息非流动负债. */
    s_fa_exinterestdebt_noncurrent("S_FA_EXINTERESTDEBT_NONCURRENT"),
    /** 带息债务. */
    s_fa_interestdebt("S_FA_INTERESTDEBT"),
    /**（短期借款+应付票据+1年内到期的非流动负债+长期借款+应付债券-货币资金）. */
    s_fa_netdebt("S_FA_NETDEBT"),
    /**（总资产-无形资产-商誉）. */
    s_fa_tangibleasset("S_FA_TANGIBLEASSET"),
    /**（流动资产-流动负债）. */
    s_fa_workingcapital("S_FA_WORKINGCAPITAL"),
    /** 净营运资本. */
    s_fa_networkingcapital("S_FA_NETWORKINGCAPITAL"),
    /** 全部投入资本. */
    s_fa_investcapital("S_FA_INVESTCAPITAL"),
    /**（盈余公积+未分配利润）. */
    s_fa_retainedearnings("S_FA_RETAINEDEARNINGS"),
    /** 基本EPS. */
    s_fa_eps_basic("S_FA_EPS_BASIC"),
    /** 稀释EPS. */
    s_fa_eps_diluted("S_FA_EPS_DILUTED"),
    /** 稀释EPS. */
    s_fa_eps_diluted2("S_FA_EPS_DILUTED2"),
    /** 每股净资产=（股东权益合计(不含少数股东权益)-优先股）/期末普通股份总数. */
    s_fa_bps("S_FA_BPS"),
    /** 每股经营活动产生的现金流量净额. */
    s_fa_ocfps("S_FA_OCFPS"),
    /** 每股营业总收入. */
    s_fa_grps("S_FA_GRPS"),
    /** 每股营业收入. */
    s_fa_orps("S_FA_ORPS"),
    /** 每股资本公积. */
    s_fa_surpluscapitalps("S_FA_SURPLUSCAPITALPS"),
    /** 每股盈余公积. */
    s_fa_surplusreserveps("S_FA_SURPLUSRESERVEPS"),
    /** 每股未分配利润. */
    s_fa_undistributedps("S_FA_UNDISTRIBUTEDPS"),
    /** 每股留存收益. */
    s_fa_retainedps("S_FA_RETAINEDPS"),
    /** 每股现金流量净额. */
    s_fa_cfps("S_FA_CFPS"),
    /** 每股息税前利润. */
    s_fa_ebitps("S_FA_EBITPS"),
    /** 每股企业自由现金流量. */
    s_fa_fcffps("S_FA_FCFFPS"),
    /** 每股股东自由现金流量. */
    s_fa_fcfeps("S_FA_FCFEPS"),
    /** 销售净利率. */
    s_fa_netprofitmargin("S_FA_NETPROFITMARGIN"),
    /** 销售毛利率. */
    s_fa_grossprofitmargin("S_FA_GROSSPROFITMARGIN"),
    /** 销售成本率. */
    s_fa_cogstosales("S_FA_COGSTOSALES"),
    /** 销售期间费用率(销售费用+管理费用+财务费用)/营业收入. */
    s_fa_expensetosales("S_FA_EXPENSETOSALES"),
    /** 净利润/营业总收入. */
    s_fa_profittogr("S_FA_PROFITTOGR"),
    /** 销售费用/营业总收入. */
    s_fa_saleexpensetogr("S_FA_SALEEXPENSETOGR"),
    /** 管理费用/营业总收入. */
    s_fa_adminexpensetogr("S_FA_ADMINEXPENSETOGR"),
    /** 财务费用/营业总收入. */
    s_fa_finaexpensetogr("S_FA_FINAEXPENSETOGR"),
    /** 资产减值损失/营业总收入. */
    s_fa_impairtogr_ttm("S_FA_IMPAIRTOGR_TTM"),
    /** （营业利润+财务费用）/营业总收入. */
    s_fa_gctogr("S_FA_GCTOGR"),
    /** 营业利润/营业总收入. */
    s_fa_optogr("S_FA_OPTOGR"),
    /** 息税前利润/营业总收入. */
    s_fa_ebittogr("S_FA_EBITTOGR"),
    /** 净资产收益率. */
    s_fa_roe("S_FA_ROE"),
    /** 扣除非经常损益的净资产收益率(摊薄). */
    s_fa_roe_deducted("S_FA_ROE_DEDUCTED"),
    /** 总资产报酬率. */
    s_fa_roa2("S_FA_ROA2"),
    /** 总资产净利润率=净利润（合并报表）/期末总资产（合并报表）. */
    s_fa_roa("S_FA_ROA"),
    /** 投资回报率=（利润总额+费用化利息支出）/（所有者权益合计+期末付息债务-货币资金）. */
    s_fa_roic("S_FA_ROIC"),
    /** 净资产收益率(年化). */
    s_fa_roe_yearly("S_FA_ROE_YEARLY"),
    /** 总资产报酬率(年化). */
    s_fa_roa2_yearly("S_FA_ROA2_YEARLY"),
    /** 净资产收益率(平均). */
    s_fa_roe_avg("S_FA_ROE_AVG"),
    /** 经营活动净收益/利润总额. */
    s_fa_operateincometoebt("S_FA_OPERATEINCOMETOEBT"),
    /** 价值变动净收益/利润总额. */
    s_fa_investincometoebt("S_FA_INVESTINCOMETOEBT"),
    /** （营业外收入-营业外支出）/利润总额. */
    s_fa_nonoperateprofittoebt("S_FA_NONOPERATEPROFITTOEBT"),
    /** 所得税/利润总额. */
    s_fa_taxtoebt("S_FA_TAXTOEBT"),
    /** 扣除非经常损益后的净利润/净利润. */
    s_fa_deductedprofittoprofit("S_FA_DEDUCTEDPROFITTOPROFIT"),
    /** 销售商品提供劳务收到的现金/营业收入. */
    s_fa_salescashintoor("S_FA_SALESCASHINTOOR"),
    /** 经营活动产生的现金流量净额/营业收入. */
    s_fa_ocftoor("S_FA_OCFTOOR"),
    /** 经营活动产生的现金流量净额/经营活动净收益. */
    s_fa_ocftooperateincome("S_FA_OCFTOOPERATEINCOME"),
    /** 资本支出/折旧和摊销. */
    s_fa_capitalizedtoda("S_FA_CAPITALIZEDTODA"),
    /** 总负债/总资产. */
    s_fa_debttoassets("S_FA_DEBTTOASSETS"),
    /** 总资产/股东的权益. */
    s_fa_assetstoequity("S_FA_ASSETSTOEQUITY"),
    /** 权益乘数(杜邦分析)=总资产/股东权益. */
    s_fa_dupont_assetstoequity("S_FA_DUPONT_ASSETSTOEQUITY"),
    /** 流动资产合计/总资产. */
    s_fa_catoassets("S_FA_CATOASSETS"),
    /** 非流动资产合计/总资产. */
    s_fa_ncatoassets("S_FA_NCATOASSETS"),
    /** 有形资产/总资产=（所有者权益合计-无形资产-商誉-长期待摊费用）/总资产. */
    s_fa_tangibleassetstoassets("S_FA_TANGIBLEASSETSTOASSETS"),
    /** 付息债务/全部投入资本=（短期借款+交易性金融负债+应付票据+一年内到期的非流动负债+其他应付款中的短期应付款+长期借款+应付债券+其他应付款中的长期应付款+其他长期负债中的长期应付款）/（短期借款+交易性金融负债+应付票据+一年内到期的非流动负债+其他应付款中的短期应付款+长期借款+应付债券+其他应付款中的长期应付款+其他长期负债中的长期应付款+少数股东权益+所有者权益合计） (按非金融类模板计算）. */
    s_fa_intdebttototalcap("S_FA_INTDEBTTOTOTALCAP"),
    /** 归属母公司的股东权益/全部投入资本=（归属于母公司所有者的权益+长期借款+其他长期负债+应付债券+所有者权益中的其他权益工具-其他应收款中的长期应收款-长期股权投资）/（少数股东权益+归属于母公司所有者的权益+长期借款+其他长期负债+应付债券+所有者权益中的其他权益工具-其他应收款中的长期应收款-长期股权投资）(按非金融类模板计算）. */
    s_fa_equitytototalcapital("S_FA_EQUITYTOTOTALCAPITAL"),
    /** 流动负债/负债合计. */
    s_fa_currentdebttodebt("S_FA_CURRENTDEBTTODEBT"),
    /** 非流动负债/负债合计. */
    s_fa_longdebtodebt("S_FA_LONGDEBTODEBT"),
    /** 流动比率=流动资产合计/流动负债合计. */
    s_fa_current("S_FA_CURRENT"),
    /** 速动比率=（流动资产合计-存货）/流动负债合计. */
    s_fa_quick("S_FA_QUICK"),
    /** 现金比率=（货币资金+交易性金融资产）/流动负债合计. */
    s_fa_cashratio("S_FA_CASHRATIO"),
    /** 现金流量比率=经营活动产生的现金流量净额/流动负债. */
    s_fa_ocftoshortdebt("S_FA_OCFTOSHORTDEBT"),
    /** 产权比率=总负债/净资产. */
    s_fa_debttoequity("S_FA_DEBTTOEQUITY"),
    /** 股东权益/负债合计. */
    s_fa_equitytodebt("S_FA_EQUITYTODEBT"),
    /** 股东权益/带息债务. */
    s_fa_equitytointerestdebt("S_FA_EQUITYTOINTERESTDEBT"),
    /** 有形资产/负债合计=（所有者权益合计-无形资产-商誉-长期待摊费用）/总负债. */
    s_fa_tangibleassettodebt("S_FA_TANGIBLEASSETTODEBT"),
    /** 有形资产/带息债务=（所有者权益合计-无形资产-商誉-长期待摊费用）/有息债务. */
    s_fa_tangassettointdebt("S_FA_TANGASSETTOINTDEBT"),
    /** 有形资产/净债务. */
    s_fa_tangibleassettonetdebt("S_FA_TANGIBLEASSETTONETDEBT"),
    /** 经营活动产生的现金流量净额/负债合计. */
    s_fa_ocftodebt("S_FA_OCFTODEBT"),
    /** 经营活动产生的现金流量净额/带息债务. */
    s_fa_ocftointerestdebt("S_FA_OCFTOINTERESTDEBT"),
    /** 经营活动产生的现金流量净额/净债务. */
    s_fa_ocftonetdebt("S_FA_OCFTONETDEBT"),
    /** 息税前利润/利息费用. */
    s_fa_ebittointerest("S_FA_EBITTOINTEREST"),
    /** 非流动负债/营运资金. */
    s_fa_longdebttoworkingcapital("S_FA_LONGDEBTTOWORKINGCAPITAL"),
    /** 息税折旧摊销前利润/负债合计. */
    s_fa_ebitdatodebt("S_FA_EBITDATODEBT"),
    /** 营业周期. */
    s_fa_turndays("S_FA_TURNDAYS"),
    /** 存货周转天数=360/存货周转率（次）. */
    s_fa_invturndays("S_FA_INVTURNDAYS"),
    /** 应收账款周转天数=360/应收账款周转率（次）. */
    s_fa_arturndays("S_FA_ARTURNDAYS"),
    /** 存货周转率=营业成本/存货平均余额. */
    s_fa_invturn("S_FA_INVTURN"),
    /** 应收账款周转率. */
    s_fa_arturn("S_FA_ARTURN"),
    /** 流动资产周转率（TTM）=TTM营业收入/平均流动资产=TTM营业收入/[（期初流动资产+期末流动资产）/2]. */
    s_fa_caturn("S_FA_CATURN"),
    /** 固定资产周转率（TTM）=TTM营业收入/平均固定资产=TTM营业收入/[（期初固定资产+期末固定资产）/2]. */
    s_fa_faturn("S_FA_FATURN"),
    /** 资产周转率=营业收入/总资产平均余额. */
    s_fa_assetsturn("S_FA_ASSETSTURN"),
    /** 总资产收益率(年化)=（扣除非经常损益前归属于母公司所有者的净利润+少数股东损益）/资产总计（平均）. */
    s_fa_roa_yearly("S_FA_ROA_YEARLY"),
    /** 资产净利率(杜邦分析)=（扣除非经常损益前的净利润+少数股东损益）/资产总计（平均）. */
    s_fa_dupont_roa("S_FA_DUPONT_ROA"),
    /** 其他流动/非流动负债/总负债. */
    s_stm_bs("S_STM_BS"),
    /** 扣除财务费用前营业利润. */
    s_fa_prefinexpense_opprofit("S_FA_PREFINEXPENSE_OPPROFIT"),
    /** 非经营性净收益. */
    s_fa_nonopprofit("S_FA_NONOPPROFIT"),
    /** OP/EBT. */
    s_fa_optoebt("S_FA_OPTOEBT"),
    /** NOP/EBT. */
    s_fa_noptoebt("S_FA_NOPTOEBT"),
    /** OCF/营业利润. */
    s_fa_ocftoprofit("S_FA_OCFTOPROFIT"),
    /** 货币资金/流动负债. */
    s_fa_cashtoliqdebt("S_FA_CASHTOLIQDEBT"),
    /** 现金/短期债务=（货币资金+交易性金融资产）/（短期借款+交易性金融负债+应付票据+一年内到期的非流动负债）. */
    s_fa_cashtoliqdebtwithinterest("S_FA_CASHTOLIQDEBTWITHINTEREST"),
    /** 营业利润/流动负债. */
    s_fa_optoliqdebt("S_FA_OPTOLIQDEBT"),
    /** 营业利润/负债合计. */
    s_fa_optodebt("S_FA_OPTODEBT"),
    /** 年化投资回报率. */
    s_fa_roic_yearly("S_FA_ROIC_YEARLY"),
    /** 固定资产合计周转率. */
    s_fa_tot_faturn("S_FA_TOT_FATURN"),
    /** 利润总额/营业利润. */
    s_fa_profittoop("S_FA_PROFITTOOP"),
    /** 经营活动净收益（单季度）. */
    s_qfa_operateincome("S_QFA_OPERATEINCOME"),
    /** 价值变动收益（单季度）. */
    s_qfa_investincome("S_QFA_INVESTINCOME"),
    /** 扣除非经常损益后的净利润（单季度）. */
    s_qfa_deductedprofit("S_QFA_DEDUCTEDPROFIT"),
    /** 每股收益（单季度）. */
    s_qfa_eps("S_QFA_EPS"),
    /** 销售净利率（单季度）=单季度归属于母公司所有者的净利润/单季度营业收入. */
    s_qfa_netprofitmargin("S_QFA_NETPROFITMARGIN"),
    /** 销售毛利率（单季度）=单季度毛利/单季度营业总收入. */
    s_qfa_grossprofitmargin("S_QFA_GROSSPROFITMARGIN"),
    /** 期间费用率（单季度）=期间费用/营业总收入（单季度）. */
    s_qfa_expensetosales("S_QFA_EXPENSETOSALES"),
    /** 净利润/营业总收入（单季度）. */
    s_qfa_profittogr("S_QFA_PROFITTOGR"),
    /** 销售费用/营业总收入（单季度）. */
    s_qfa_saleexpensetogr("S_QFA_SALEEXPENSETOGR"),
    /** 管理费用/营业总收入（单季度）. */
    s_qfa_adminexpensetogr("S_QFA_ADMINEXPENSETOGR"),
    /** 财务费用/营业总收入（单季度）. */
    s_qfa_finaexpensetogr("S_QFA_FINAEXPENSETOGR"),
    /** 资产减值损失/营业总收入（单季度）. */
    s_qfa_impairtogr_ttm("S_QFA_IMPAIRTOGR_TTM"),
    /** （营业利润+财务费用）/营业总收入（单季度）. */
    s_qfa_gctogr("S_QFA_GCTOGR"),
    /** 营业利润/营业总收入（单季度）. */
    s_qfa_optogr("S_QFA_OPTOGR"),
    /** 净资产收益率（单季度）. */
    s_qfa_roe("S_QFA_ROE"),
    /** 扣除非经常损益后的净资产收益率（单季度）. */
    s_qfa_roe_deducted("S_QFA_ROE_DEDUCTED"),
    /** 总资产净利润率（单季度）. */
    s_qfa_roa("S_QFA_ROA"),
    /** 经营活动净收益/利润总额（单季度）. */
    s_qfa_operateincometoebt("S_QFA_OPERATEINCOMETOEBT"),
    /** 价值变动/利润总额（单季度）. */
    s_qfa_investincometoebt("S_QFA_INVESTINCOMETOEBT"),
    /** 扣除非经常损益后的净利润/净利润（单季度）. */
    s_qfa_deductedprofittoprofit("S_QFA_DEDUCTEDPROFITTOPROFIT"),
    /** 销售商品提供劳务收到的现金/营业收入（单季度). */
    s_qfa_salescashintoor("S_QFA_SALESCASHINTOOR"),
    /** 经营活动产生的现金流量净额/销售额（单季度）. */
    s_qfa_ocftosales("S_QFA_OCFTOSALES"),
    /** 经营活动产生的现金流量净额/营业收入（单季度）. */
    s_qfa_ocftoor("S_QFA_OCFTOOR"),
    /** 基本每股收益同比增长率（同比）=报告期基本每股收益/同比上年同期. */
    s_fa_yoyeps_basic("S_FA_YOYEPS_BASIC"),
    /** 稀释每股收益同比增长率（同比）. */
    s_fa_yoyeps_diluted("S_FA_YOYEPS_DILUTED"),
    /** 每股经营活动产生的现金流量净额同比增长率. */
    s_fa_yoyocfps("S_FA_YOYOCFPS"),
    /** 营业利润同比增长率=（报告期营业利润-同比上年同期营业利润）/同比上年同期营业利润. */
    s_fa_yoyop("S_FA_YOYOP"),
    /** 利润总额同比增长率=（报告期利润总额-同比上年同期利润总额）/同比上年同期利润总额. */
    s_fa_yoyebt("S_FA_YOYEBT"),
    /** 归属于母公司所有者的净利润同比增长率=（报告期归属于母公司所有者的净利润-同比上年同期归属于母公司所有者的净利润）/同比上年同期归属于母公司所有者的净利润. */
    s_fa_yoynetprofit("S_FA_YOYNETPROFIT"),
    /** 归属于母公司股东的净利润-扣除非经常损益同比增长率. */
    s_fa_yoynetprofit_deducted("S_FA_YOYNETPROFIT_DEDUCTED"),
    /** 经营活动产生的现金流量净额同比增长率. */
    s_fa_yoyocf("S_FA_YOYOCF"),
    /** 净资产收益率(摊薄)(同比增长率)=（报告期净资产收益率-同比上年同期净资产收益率）/同比上年同期净资产收益率. */
    s_fa_yoyroe("S_FA_YOYROE"),
    /** 每股净资产同比增长率. */
    s_fa_yoybps("S_FA_YOYBPS"),
    /** 总资产同比增长率=（报告期总资产-同比上年同期总资产）/同比上年同期总资产. */
    s_fa_yoyassets("S_FA_YOYASSETS"),
    /** 归属母公司的股东权益同比增长率=（报告期归属于母公司所有者的股东权益-同比上年同期归属于母公司所有者的股东权益）/同比上年同期归属于母公司所有者的股东权益. */
    s_fa_yoyequity("S_FA_YOYEQUITY"),
    /** 营业总收入同比增长率=（报告期营业总收入-同比上年同期营业总收入）/同比上年同期营业总收入. */
    s_fa_yoy_tr("S_FA_YOY_TR"),
    /** 营业收入同比增长率. */
    s_fa_yoy_or("S_FA_YOY_OR"),
    /** 营业总收入同比增长（单季度）=（本期营业总收入-同比上年同期营业总收入）/同比上年同期营业总收入. */
    s_qfa_yoygr("S_QFA_YOYGR"),
    /** 营业总收入环比增长（单季度）=（本期营业总收入-上期营业总收入）/上期营业总收入. */
    s_qfa_cgrgr("S_QFA_CGRGR"),
    /** 营业收入同比增长（单季度）=（本期营业收入-同比上年同期营业收入）/同比上年同期营业收入. */
    s_qfa_yoysales("S_QFA_YOYSALES"),
    /** 营业收入环比增长（单季度）=（本期营业收入-上期营业收入）/上期营业收入. */
    s_qfa_cgrsales("S_QFA_CGRSALES"),
    /** 营业利润同比增长（单季度）. */
    s_qfa_yoyop("S_QFA_YOYOP"),
    /** 营业利润环比增长（单季度）. */
    s_qfa_cgrop("S_QFA_CGROP"),
    /** 利润总额同比增长（单季度）. */
    s_qfa_yoyprofit("S_QFA_YOYPROFIT"),
    /** 利润总额环比增长（单季度）. */
    s_qfa_cgrprofit("S_QFA_CGRPROFIT"),
    /** 归母净利润同比增长（单季度）=（本期归母净利润-同比上年同期归母净利润）/同比上年同期归母净利润. */
    s_qfa_yoynetprofit("S_QFA_YOYNETPROFIT"),
    /** 归母净利润环比增长（单季度）=（本期归母净利润-上期归母净利润）/上期归母净利润. */
    s_qfa_cgrnetprofit("S_QFA_CGRNETPROFIT"),
    /** 股东权益不含少数股东权益同比增长率. */
    s_fa_yoy_equity("S_FA_YOY_EQUITY"),
    /** 研发费用. */
    rd_expense("RD_EXPENSE"),
    /** 加权平均净资产收益率. */
    waa_roe("WAA_ROE");

    /**
     * Holds the column name for this constant; for example, s_fa_roe holds "S_FA_ROE". Constant
     * names and column strings need not match, as id mapping to "OBJECT_ID" shows, so the string,
     * not the constant's name, is what getColumnName gives.
     */
    private String columnName;

    /**
     * Runs once per constant, in declaration order, when the enum is first loaded. values() and
     * ordinal() follow the same order, so inserting a constant in the middle shifts the ordinal of
     * every later constant, while appending one before the closing semicolon keeps the existing
     * ordinals unchanged.
     */
    private Indicator(String columnName) {
        // Stores the argument without checking it, so an empty or misspelled string would be
        // returned unchanged by getColumnName.
        this.columnName = columnName;
    }

    /**
     * Returns the raw column name with no table qualifier. Indicator.s_fa_eps_basic and
     * Income.s_fa_eps_basic both return "S_FA_EPS_BASIC", and only getTableName separates them: it
     * gives "ASHAREFINANCIALINDICATOR" for this one and "ASHAREINCOME" for the other.
     */
    @Override
    public final String getColumnName() {
        // Reads the field set by the constructor with no lookup or transformation, so each call
        // returns the same string.
        return this.columnName;
    }

    /**
     * Gives the same answer for every constant, so the table belongs to the enum type as a whole
     * rather than to each column. Like the other accessors it is final, so no constant can
     * override it with a body of its own.
     */
    @Override
    public final String getTableName() {
        // The literal is the only place this table name appears in the enum; changing it moves
        // every constant to a different table at once.
        return "ASHAREFINANCIALINDICATOR";
    }

    /**
     * Returns symbol, mapped to "S_INFO_WINDCODE", whatever constant it is called on.
     * Income.symbol maps to the same column name, so both tables name their stock-code column the
     * same way and differ only in table name.
     */
    @Override
    public final Column getSymbolColumn() {
        // The simple name symbol resolves, inside this enum body, to Indicator.symbol, not to the
        // Income constant of the same name.
        return symbol;
    }

    /**
     * Returns ann_dt ("ANN_DT") for every constant, the same column name Income uses.
     * report_period ("REPORT_PERIOD") is also declared in this enum, but it is not the column this
     * method exposes.
     */
    @Override
    public final Column getReportDateColumn() {
        // Returns the enum constant itself, so an identity check such as == against
        // Indicator.ann_dt holds for the result.
        return ann_dt;
    }

    /**
     * No constant in this enum names a statement-type column, so the method returns null. Code
     * reaching it through the Column interface must test for null before calling methods on the
     * result, or it fails with a NullPointerException. Income's version never returns null.
     */
    @Override
    public final Column getStatementTypeColumn() {
        // No lookup is attempted; the null is fixed for the whole table, not chosen per constant.
        return null;
    }

}
