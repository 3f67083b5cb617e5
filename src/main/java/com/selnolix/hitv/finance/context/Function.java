/*
 * Defines the finance program's numeric codes and message texts as static constants, with no
 * behavior of its own. The ints form families by prefix: MENU_ codes for commands, LIST_, DETAIL_
 * and CONTENT_ codes for forms, ID_ values at the top of the int range, and two FORM_ values that
 * lie between blocks of command codes. Many values are chained from a base (MENU_KM_LIST,
 * LIST_MAIN_PAGE, DETAIL_BANK, CONTENT_ANALYSIS_SZDBT) by fixed offsets, while others are
 * literals. Nothing here checks for clashes, so distinct values within a family depend on numbers
 * chosen by hand. The Strings are Chinese user messages: one reports success and the rest report
 * errors.
 */
package com.selnolix.hitv.finance.context;

/**
 * Every member is static and final, and the ints and Strings are compile-time constants. The Java
 * compiler copies their values into each class that reads them, so after a value here changes,
 * those classes must be recompiled to see it.
 */
public class Function{

	/**
	 * There is no instance state, so creating an instance gains nothing; the explicit super() does
	 * the same as the implicit call Java would add.
	 */
	public Function() {
		super();
	}

	/**
	 * These low command codes are literals from 1 to 20 and are not in numeric order: 13 comes
	 * before 11 and 12, and 17 comes last. All of them stay below LIST_MAIN_PAGE (99), so none
	 * equals a LIST, DETAIL or CONTENT value.
	 */
	public static final int MENU_EXIT = 1;
	public static final int MENU_KM = 8;
	public static final int MENU_DATABASE_REBUILD = 10;
	public static final int MENU_BACK_TO_MENU = 13;
	public static final int MENU_FORM_OK = 11;
	public static final int MENU_FORM_CANCEL = 12;
	public static final int MENU_FORM_AUDIT_POS_SAVE = 18;
	public static final int MENU_FORM_AUDIT_POS_DISCARD = 19;
	public static final int MENU_FORM_AUDIT_POS_BACK = 20;
	public static final int MENU_DETAIL_CANCEL = 17;
	
	/**
	 * This is the base of the largest command block and is itself a command (offset 0, value
	 * 1001). Every MENU_KM_LIST + n below resolves to 1001 + n; for example, MENU_ADD_AUDIT_POS is
	 * 1001 + 15 = 1016. The offsets used reach 153 (1154) and stay under FORM_LIST_DIALOG_SPLITOR
	 * (1600). Numbers such as 38, 42, 68 and 78 are taken by no constant in this class, so a new
	 * entry must be checked against the whole list rather than appended after the last line.
	 */
	public static final int MENU_KM_LIST = 1001;
	public static final int MENU_DELETE_KM = MENU_KM_LIST+1;
	public static final int MENU_ADD_DEPOSIT = MENU_KM_LIST+2;
	public static final int MENU_ADD_OLD_DEPOSIT = MENU_KM_LIST+3;
	public static final int MENU_BANK_LIST = MENU_KM_LIST+4;
	public static final int MENU_ADD_BANK = MENU_KM_LIST+5;
	public static final int MENU_DELETE_BANK = MENU_KM_LIST+6;
	public static final int MENU_INTEREST_RATE_LIST = MENU_KM_LIST+7;
	public static final int MENU_ADD_AUDIT_OUT = MENU_KM_LIST+8;
	public static final int MENU_ADD_AUDIT_IN = MENU_KM_LIST+9;
	public static final int MENU_ADD_AUDIT_LOTTERY = MENU_KM_LIST+10;
	public static final int MENU_ADD_AUDIT_MAJIANG = MENU_KM_LIST+11;
	public static final int MENU_SELECT_AUDIT_PROJECT = MENU_KM_LIST+12;
	public static final int MENU_SELECT_EVECTION = MENU_KM_LIST+13;
	public static final int MENU_ADD_FAVOR = MENU_KM_LIST+14;
	public static final int MENU_ADD_AUDIT_POS = MENU_KM_LIST+15;
	public static final int MENU_DELETE_AUDIT = MENU_KM_LIST+16;
	/**
	 * Offset 18 gives 1019. Offset 17 (1018) is held further down by MENU_ASSET_DEBT_LIST, so the
	 * values 1002 to 1037 have no gap even though the source skips a number here.
	 */
	public static final int MENU_FIND_STAT = MENU_KM_LIST+18;
	public static final int MENU_AUDIT_LIST = MENU_KM_LIST+19;
	public static final int MENU_AUDIT_PROJECT = MENU_KM_LIST+20;
	public static final int MENU_PLAN_LIST = MENU_KM_LIST+21;
	public static final int MENU_SUB_MENU = MENU_KM_LIST+22;
	public static final int MENU_BANK_CARD_ADD_FIXED = MENU_KM_LIST+23;
	public static final int MENU_BANK_CARD_ADD_OLD_FIXED = MENU_KM_LIST+24;
	public static final int MENU_ADD_CREDIT = MENU_KM_LIST+25;
	public static final int MENU_ADD_OLD_CREDIT = MENU_KM_LIST+26;
	public static final int MENU_CREDIT_AUDIT_LIST = MENU_KM_LIST+27;
	public static final int MENU_KM_MOVE_UP = MENU_KM_LIST+28;
	public static final int MENU_KM_MOVE_DOWN = MENU_KM_LIST+29;
	public static final int MENU_KM_CHANGE_FATHER = MENU_KM_LIST+30;
	public static final int MENU_DELETE_PLAN = MENU_KM_LIST+31;
	public static final int MENU_EVECTION_KM_LIST = MENU_KM_LIST+32;
	public static final int MENU_DELETE_EVECTION_KM = MENU_KM_LIST+33;
	public static final int MENU_ADD_EVECTION = MENU_KM_LIST+34;
	public static final int MENU_ADD_EVECTION_AUDIT = MENU_KM_LIST+35;
	/**
	 * The offset jumps from 35 to 39 (1040). Offsets 36 and 37 are filled later by
	 * MENU_CREDIT_ACCOUNT_AUDIT_LIST and MENU_DEPOSIT_RANK_LIST, and 38 is left free.
	 */
	public static final int MENU_ADD_EVECTION_FINISH = MENU_KM_LIST+39;
	public static final int MENU_EVECTION_STAT = MENU_KM_LIST+40;
	public static final int MENU_SYSTEM_SUB_MENU = MENU_KM_LIST+41;
	public static final int MENU_SYSTEM_PARAM = MENU_KM_LIST+43;
	public static final int MENU_SYSTEM_PASSWORD = MENU_KM_LIST+44;
	public static final int MENU_SYSTEM_INFO_PASSWORD = MENU_KM_LIST+45;
	public static final int MENU_MONTH_REPORT_LIST = MENU_KM_LIST+46;
	public static final int MENU_YEAR_REPORT_LIST = MENU_KM_LIST+47;
	public static final int MENU_MONTH_REPORT = MENU_KM_LIST+48;
	public static final int MENU_YEAR_REPORT = MENU_KM_LIST+49;
	public static final int MENU_ADD_ASSET = MENU_KM_LIST+50;
	public static final int MENU_ADD_OLD_ASSET = MENU_KM_LIST+51;
	public static final int MENU_ASSET_AUDIT_LIST = MENU_KM_LIST+52;
	public static final int MENU_INVEST_TYPE_LIST = MENU_KM_LIST+53;
	public static final int MENU_DELETE_INVEST_TYPE = MENU_KM_LIST+54;
	public static final int MENU_ADD_INVEST_ACCOUNT = MENU_KM_LIST+55;
	public static final int MENU_ADD_OLD_INVEST_ACCOUNT = MENU_KM_LIST+56;
	public static final int MENU_BUY_STOCK = MENU_KM_LIST+57;
	public static final int MENU_ADD_OLD_STOCK = MENU_KM_LIST+58;
	public static final int MENU_INVEST_ACCOUNT_STOCK_DETAIL = MENU_KM_LIST+59;
	/**
	 * From here the offsets leave source order (91, 92, then 85, 84, 82 and so on). The next free
	 * number can only be found by reading every MENU_KM_LIST + n entry, including those placed
	 * among the literal codes further down.
	 */
	public static final int MENU_HELP = MENU_KM_LIST+91;
	public static final int MENU_CHECK_UPDATE = MENU_KM_LIST+92;
	public static final int MENU_KM_AUDIT = MENU_KM_LIST+85;
	public static final int MENU_INVEST_HQ = MENU_KM_LIST+84;
	public static final int MENU_INVEST_MOVE_UP = MENU_KM_LIST+82;
	public static final int MENU_INVEST_MOVE_DOWN = MENU_KM_LIST+83;
	public static final int MENU_DEPOSIT_MOVE_UP = MENU_KM_LIST+80;
	public static final int MENU_DEPOSIT_MOVE_DOWN = MENU_KM_LIST+81;
	public static final int MENU_DATA_BACKUP = MENU_KM_LIST+73;
	public static final int MENU_REGISTER = MENU_KM_LIST+75;
	public static final int MENU_MAIN_PAGE_CONTENT_PARAM = MENU_KM_LIST+77;
	public static final int MENU_EXPORT_TO_EXCEL = MENU_KM_LIST+76;
	public static final int MENU_MAIN_FUNCTION_CONFIG = MENU_KM_LIST+79;
	public static final int MENU_DATA_MANAGE = MENU_KM_LIST+100;
	public static final int MENU_EVECTION_INFO = MENU_KM_LIST+103;
	public static final int MENU_ADD_FAVOR_OUT_MONEY = MENU_KM_LIST+104;
	public static final int MENU_ADD_FAVOR_OUT_OTHER = MENU_KM_LIST+105;
	public static final int MENU_ADD_FAVOR_IN_MONEY = MENU_KM_LIST+106;
	public static final int MENU_ADD_FAVOR_IN_CARD = MENU_KM_LIST+107;
	public static final int MENU_ADD_FAVOR_IN_OTHER = MENU_KM_LIST+108;
	public static final int MENU_KM_MERGE_TO = MENU_KM_LIST+99;
	public static final int MENU_PROJECT_KM = MENU_KM_LIST+120;
	public static final int MENU_ADD_PROJECT = MENU_KM_LIST+119;
	public static final int MENU_ADD_PROJECT_KM = MENU_KM_LIST+121;
	public static final int MENU_DELETE_PROJECT_KM = MENU_KM_LIST+123;
	public static final int MENU_MODIFY_PROJECT_KM = MENU_KM_LIST+122;
	public static final int MENU_RESULT_STAT = MENU_KM_LIST+116;
	public static final int MENU_RESULT_AUDIT = MENU_KM_LIST+117;
	public static final int MENU_EXPORT_TO_EXCEL_PASS = MENU_KM_LIST+118;
	public static final int MENU_DELETE_AUDIT_FORCE = MENU_KM_LIST+124;
	public static final int MENU_DATA_BACKUP_NET = MENU_KM_LIST+125;
	public static final int MENU_DATA_RESTORE = MENU_KM_LIST+74;
	public static final int MENU_DATA_RESTORE_NET = MENU_KM_LIST+126;
	public static final int MENU_IMPORT_SYMBIAN_DATA = MENU_KM_LIST+127;
	public static final int MENU_ADD_AUDIT_PLAN = MENU_KM_LIST+128;
	public static final int MENU_SOCIALINSURANCE_SAVE_PLAN = MENU_KM_LIST+129;
	public static final int MENU_LIST_AUDIT_IN = MENU_KM_LIST+130;
	public static final int MENU_LIST_AUDIT_OUT = MENU_KM_LIST+131;
	public static final int MENU_LIST_AUDIT_SUPER_MARKET = MENU_KM_LIST+132;
	public static final int MENU_LIST_AUDIT_FAVOR = MENU_KM_LIST+133;
	public static final int MENU_LIST_AUDIT_LOTTERY = MENU_KM_LIST+134;
	public static final int MENU_LIST_AUDIT_MAJIANG = MENU_KM_LIST+135;
	public static final int MENU_ADD_AUDIT_PROJECT = MENU_KM_LIST+136;
	public static final int MENU_FAVOR_STAT = MENU_KM_LIST+144;
	public static final int MENU_NO_FRIEND = MENU_KM_LIST+145;
	public static final int MENU_EXPORT_TO_NEW_PHONE = MENU_KM_LIST+146;
	public static final int MENU_MEMBER_LIST = MENU_KM_LIST+148;
	public static final int MENU_SUB_MENU1 = MENU_KM_LIST+147;
	public static final int MENU_DEPOSIT_VIREMENT = MENU_KM_LIST+149;
	public static final int MENU_REBUILD_REPORT = MENU_KM_LIST+150;
	public static final int MENU_PHONE_ID = MENU_KM_LIST+151;	
	public static final int MENU_CLOSE_MENU = MENU_KM_LIST+152;
	public static final int MENU_ASSET_EVALUATE_LIST = MENU_KM_LIST+153;
	public static final int MENU_ADD_BUDGET = MENU_KM_LIST+69;
	public static final int MENU_ADD_MEMO = MENU_KM_LIST+72;
	public static final int MENU_BUDGET_LIST = MENU_KM_LIST+66;
	public static final int MENU_MEMO_LIST = MENU_KM_LIST+67;
	public static final int MENU_CONFIG_BUDGET = MENU_KM_LIST+70;
	public static final int MENU_DELETE_BUDGET = MENU_KM_LIST+71;
	public static final int MENU_FRIEND_LIST = MENU_KM_LIST+109;
	public static final int MENU_FAVOR_TYPE = MENU_KM_LIST+110;
	public static final int MENU_ADD_FAVOR_TYPE = MENU_KM_LIST+111;
	public static final int MENU_ADD_FRIEND = MENU_KM_LIST+112;
	public static final int MENU_MODIFY_FAVOR = MENU_KM_LIST+113;
	public static final int MENU_DELETE_FAVOR = MENU_KM_LIST+114;
	/**
	 * Literal codes 1601 to 1637 start here, directly above FORM_LIST_DIALOG_SPLITOR (1600) and
	 * above every MENU_KM_LIST + n value (at most 1154), so they cannot meet that block. Within
	 * this range, no constant in this class uses 1608 or 1616.
	 */
	public static final int MENU_MODIFY_FAVOR_TYPE = 1618;
	public static final int MENU_MODIFY_INTEREST_RATE = 1603;
	public static final int MENU_ADD_INVEST_TYPE = 1610;
	public static final int MENU_LOGIN = 1611;
	public static final int MENU_MODIFY_INVEST_TYPE = 1612;
	public static final int MENU_ADD_EVECTION_KM = 1606;
	public static final int MENU_MODIFY_EVECTION_KM = 1607;
	public static final int MENU_ADD_PLAN = 1604;
	public static final int MENU_MODIFY_PLAN = 1605;
	public static final int MENU_ADD_KM = 1601;
	public static final int MENU_MODIFY_KM = 1602;
	public static final int MENU_DELETE_EVECTION = 1609;
	/**
	 * This is a MENU_KM_LIST-relative code placed among the literals: 1001 + 137 = 1138, which
	 * lies inside the derived block despite its position.
	 */
	public static final int MENU_FRIEND_TYPE = MENU_KM_LIST+137;
	public static final int MENU_MODIFY_SAFE_TYPE = 1630;
	public static final int MENU_DELETE_SAFE_TYPE = 1631;
	public static final int MENU_STOCK_ACCOUNT_INTEREST = 1615;
	public static final int MENU_STOCK_VIREMENT = 1614;
	public static final int MENU_UPDATE_INTEREST_RATE = 1617;
	public static final int MENU_ADD_FRIEND_TYPE = 1622;
	public static final int MENU_MODIFY_FRIEND_TYPE = 1623;
	public static final int MENU_DELETE_FRIEND_TYPE = 1624;
	public static final int MENU_DELETE_FRIEND = 1621;
	public static final int MENU_MODIFY_FRIEND = 1620;
	public static final int MENU_DELETE_FAVOR_TYPE = 1619;
	public static final int MENU_FIXED_CARD_ADD = 1625;
	public static final int MENU_FIXED_CARD_ADD_OLD = 1626;
	public static final int MENU_MODIFY_FIXED_CARD = 1629;
	public static final int MENU_DEPOSIT_CARD_ACCOUNT_NO = 1613;
	public static final int MENU_FIXED_CARD_CHECKOUT = 1628;
	public static final int MENU_CHECK_INFO_PWD = 1632;
	public static final int MENU_DELETE_MEMBER = 1635;
	public static final int MENU_MODIFY_MEMBER = 1634;
	public static final int MENU_MEMBER_MOVE_UP = 1636;
	public static final int MENU_MEMBER_MOVE_DOWN = 1637;
	public static final int MENU_ADD_MEMBER = 1633;
	public static final int MENU_FIXED_CARD_SET_OTHER = 1627;
	/**
	 * Offsets 138 to 143 give 1139 to 1144 and are declared out of order here; offset 138
	 * (MENU_ENTRY_SAFE_LIST) comes last in the source.
	 */
	public static final int MENU_SAFE_TYPE = MENU_KM_LIST + 140;
	public static final int MENU_ADD_SAFE_TYPE = MENU_KM_LIST + 141;
	public static final int MENU_ADD_SAFE = MENU_KM_LIST + 139;
	public static final int MENU_DELETE_SAFE = MENU_KM_LIST + 143;
	public static final int MENU_MODIFY_SAFE = MENU_KM_LIST + 142;
	public static final int MENU_ENTRY_SAFE_LIST = MENU_KM_LIST + 138;
	/**
	 * 3301 is the only code in the 3300s; the other 3000-level literals run from 3001 to 3092.
	 */
	public static final int MENU_CURRENT_CARD_FEE = 3301;
	/**
	 * Codes 2001 to 2011 sit just above FORM_SPLITOR_LIST_DETAIL (2000). No constant in this class
	 * takes 2004 or 2005.
	 */
	public static final int MENU_DEPOSIT_ACCOUNT_NO = 2001;
	public static final int MENU_DEPOSIT_ACCOUNT_NO_MANAGE = 2002;
	public static final int MENU_DEPOSIT_CARD_NO_MANAGE = 2003;
	public static final int MENU_ASSET_NEW_VALUE = 2006;
	public static final int MENU_ASSET_PART_PAY = 2010;
	/**
	 * 1001 + 115 = 1116, another derived code placed among the literals.
	 */
	public static final int MENU_ASSET_CHECK = MENU_KM_LIST + 115;
	public static final int MENU_CURRENT_FEE = 3008;
	public static final int MENU_CURRENT_SAVE = 3009;
	public static final int MENU_CURRENT_DRAW = 3010;
	public static final int MENU_CASH_CHECKOUT = 2011;
	public static final int MENU_CURRENT_INTEREST = 3011;
	public static final int MENU_CURRENT_CHECKOUT = 3012;
	public static final int MENU_FIXED_ZQ = 3019;
	public static final int MENU_FIXED_DQZQ = 3017;
	public static final int MENU_FIXED_TQZQ = 3018;
	public static final int MENU_LZ_DQZQ = 3020;
	public static final int MENU_LZ_TQZQ = 3021;
	public static final int MENU_LZ_SAVE = 3022;
	public static final int MENU_PURCHASE_CARD_DISCOUNT = 3023;
	public static final int MENU_PURCHASE_CARD_CHECKOUT = 3024;
	public static final int MENU_CASH_CARD_SAVE = 3025;
	public static final int MENU_CASH_CARD_VIREMENT = 3026;
	public static final int MENU_CASH_CARD_CHECKOUT = 3027;
	public static final int MENU_CREDIT_CARD_RETURN = 3013;
	public static final int MENU_CREDIT_CARD_GET_CASH = 3014;
	public static final int MENU_CREDIT_CARD_RETURN_INTEREST = 3015;
	public static final int MENU_CREDIT_CARD_CHECKOUT = 3016;
	public static final int MENU_ASSET_SELL = 3040;
	public static final int MENU_INVEST_CHECK_OUT = 3046;
	public static final int MENU_INVEST_TRADE_AUDIT = 3045;
	public static final int MENU_INVEST_TRADE_AUDIT_DETAIL = 3091;
	public static final int MENU_MODIFY_INVEST_ACCOUNT = 3047;
	public static final int MENU_DELETE_INVEST_ACCOUNT = 3048;
	public static final int MENU_DELETE_INVEST_AUDIT = 3049;
	public static final int MENU_CURRENT_CARD_SAVE = 3050;
	public static final int MENU_CURRENT_CARD_VIREMENT = 3051;
	public static final int MENU_CURRENT_CARD_INTEREST = 3052;
	public static final int MENU_CURRENT_CARD_CHECKOUT = 3053;
	public static final int MENU_INVEST_PROFIT = 3044;
	public static final int MENU_INVEST_CASH_PROFIT = 3083;
	public static final int MENU_INVEST_VIREMENT = 3043;
	public static final int MENU_ASSET_RENT = 3076;
	public static final int MENU_DELETE_ASSET_AUDIT = 3077;
	public static final int MENU_VIREMENT_AUDIT = 3028;
	
	public static final int MENU_CREDIT_RETURN = 3035;
	public static final int MENU_CREDIT_BAD = 3036;
	public static final int MENU_CREDIT_CHECKOUT = 3037;
	/**
	 * Offsets 60 to 65 (1061 to 1066) cover the buy and add-old codes for funds, bonds and
	 * insurance. In the source they are interleaved with 2000- and 3000-level codes for the same
	 * kinds of account.
	 */
	public static final int MENU_BUY_FUNDS = MENU_KM_LIST + 60;
	public static final int MENU_FUNDS_NEW_PRICE = 2008;
	public static final int MENU_STOCK_NEW_PRICE = 2007;
	public static final int MENU_BUY_BOND = MENU_KM_LIST + 62;
	public static final int MENU_ADD_OLD_FUNDS = MENU_KM_LIST + 61;
	public static final int MENU_ADD_OLD_BOND = MENU_KM_LIST + 63;
	public static final int MENU_BUY_INSURANCE = MENU_KM_LIST + 64;
	public static final int MENU_ADD_OLD_INSURANCE = MENU_KM_LIST + 65;
	public static final int MENU_INSURANCE_FEE = 3068;
	public static final int MENU_INSURANCE_EXECUTE = 3069;
	public static final int MENU_INSURANCE_GET_MONEY = 3070;
	public static final int MENU_DELETE_INSURANCE = 3071;
	public static final int MENU_INSURANCE_CANCEL = 3072;
	public static final int MENU_INSURANCE_NEW_VALUE = 3081;
	public static final int MENU_MODIFY_INSURANCE = 3082;
	public static final int MENU_SOCIAL_INSURANCE_SAVE = 3073;
	public static final int MENU_MODIFY_MEMO = 3074;
	public static final int MENU_DELETE_MEMO = 3075;
	public static final int MENU_BOND_INTEREST = 3065;
	public static final int MENU_BOND_SELL = 3066;
	public static final int MENU_DELETE_BOND = 3067;
	public static final int MENU_MODIFY_BOND = 3078;
	public static final int MENU_FUNDS_BUY_MORE = 3059;
	public static final int MENU_FUNDS_SELL = 3060;
	public static final int MENU_FUNDS_PROFIT = 3061;
	public static final int MENU_FUNDS_PROFIT_MORE = 3062;
	public static final int MENU_FUNDS_TRANSFER = 3063;
	public static final int MENU_DELETE_FUNDS = 3064;
	public static final int MENU_MODIFY_FUNDS = 3079;
	public static final int MENU_STOCK_BUY_MORE = 3054;
	public static final int MENU_STOCK_SELL = 3055;
	public static final int MENU_STOCK_PROFIT = 3056;
	public static final int MENU_STOCK_PROFIT_MORE = 3057;
	public static final int MENU_DELETE_STOCK = 3058;
	public static final int MENU_MODIFY_STOCK = 3080;
	/**
	 * 1001 + 17 = 1018, the value skipped in the early run of offsets.
	 */
	public static final int MENU_ASSET_DEBT_LIST = MENU_KM_LIST + 17;
	public static final int MENU_DELETE_ASSET = 3042;
	public static final int MENU_MODIFY_ASSET = 3041;
	public static final int MENU_MODIFY_AUDIT = 3002;
	public static final int MENU_MODIFY_EVECTION = 2009;
	public static final int MENU_MODIFY_EVECTION_AUDIT = 3038;
	public static final int MENU_DELETE_EVECTION_AUDIT = 3039;
	public static final int MENU_MODIFY_CREDIT = 3029;
	public static final int MENU_DELETE_CREDIT = 3030;
	public static final int MENU_BORROW_LEND_MORE = 3032;
	public static final int MENU_BORROW_LEND_RETURN = 3031;
	public static final int MENU_BORROW_LEND_BAD = 3033;
	public static final int MENU_BORROW_LEND_CHECKOUT = 3034;
	/**
	 * 1001 + 36 = 1037; together with MENU_DEPOSIT_RANK_LIST (1038), it takes two of the three
	 * offsets skipped between 35 and 39.
	 */
	public static final int MENU_CREDIT_ACCOUNT_AUDIT_LIST = MENU_KM_LIST + 36;
	public static final int MENU_DELETE_VIREMENT_AUDIT = 3084;
	public static final int MENU_MODIFY_AUDIT_POS = 3086;
	public static final int MENU_DELETE_AUDIT_POS = 3087;
	/**
	 * Offsets 101 and 102 (1102 and 1103) sit between MENU_DATA_MANAGE (1101) and
	 * MENU_EVECTION_INFO (1104), with no free number in that run.
	 */
	public static final int MENU_AUDIT_POS_DETAIL = MENU_KM_LIST + 102;
	public static final int MENU_VIREMENT_AUDIT_DETAIL = 3090;
	public static final int MENU_MODIFY_AUDIT_POS_ORDER = 3088;
	public static final int MENU_DELETE_AUDIT_POS_ORDER = 3089;
	public static final int MENU_ADD_AUDIT_POS_ORDER = MENU_KM_LIST + 101;
	public static final int MENU_DELETE_CREDIT_AUDIT = 3085;
	public static final int MENU_MODIFY_DEPOSIT = 3003;
	public static final int MENU_DELETE_DEPOSIT = 3004;
	public static final int MENU_MODIFY_BANK = 3001;
	/**
	 * Offsets 86 to 90 give 1087 to 1091, and the two _FORM codes use 93 and 94 (1094 and 1095),
	 * with MENU_HELP and MENU_CHECK_UPDATE holding 91 and 92 between them. These differ from the
	 * CONTENT_ANALYSIS_* values with the same suffix, so one number cannot stand in for the other.
	 */
	public static final int MENU_ANALYSIS_ZCFZT = MENU_KM_LIST + 86;
	public static final int MENU_ANALYSIS_SZDBT = MENU_KM_LIST + 87;
	public static final int MENU_ANALYSIS_ZCFXT = MENU_KM_LIST + 88;
	public static final int MENU_ANALYSIS_ZCFXT_FORM = MENU_KM_LIST + 93;
	public static final int MENU_ANALYSIS_SRFXT_FORM = MENU_KM_LIST + 94;
	public static final int MENU_ANALYSIS_SRFXT = MENU_KM_LIST + 89;
	public static final int MENU_ANALYSIS_ZCBHT = MENU_KM_LIST + 90;
	public static final int MENU_DEPOSIT_RANK_LIST = MENU_KM_LIST + 37;
	/**
	 * Offsets 95 to 98 give 1096 to 1099; offset 99 (1100) belongs to MENU_KM_MERGE_TO.
	 */
	public static final int MENU_CALC_DEPOSIT_INTEREST = MENU_KM_LIST + 95;
	public static final int MENU_CALC_CREDIT_AJ_INTEREST = MENU_KM_LIST + 96;
	public static final int MENU_CALC_PERSONAL_TAX = MENU_KM_LIST + 97;
	public static final int MENU_CALC_INVEST_PROFIT_RATE = MENU_KM_LIST + 98;
	/**
	 * 3092 is the highest code in the 3001 to 3092 run.
	 */
	public static final int MENU_INVEST_OTHER_PROFIT = 3092;
	
	
	/**
	 * 1600 lies between the derived command block (1001 to 1154) and the literal block (1601 to
	 * 1637), and no constant here equals it. Every LIST, DETAIL and CONTENT form code (99 to 174)
	 * also lies below it.
	 */
	public static final int FORM_LIST_DIALOG_SPLITOR = 1600;
	
	/**
	 * This is the root of the chain that follows. Each step of previous + 1 yields consecutive
	 * values from 100 upward, so inserting an entry mid-chain shifts every later chained value,
	 * along with any number stored or compared elsewhere.
	 */
	public static final int LIST_MAIN_PAGE = 99;//主界面
	


	//首页表单ID
	public static final int LIST_AUDIT = LIST_MAIN_PAGE+1;//查看收支流水
	public static final int LIST_CURRENT_REPORT = LIST_AUDIT+1;//日常收支明细报表
	public static final int LIST_DEPOSIT = LIST_CURRENT_REPORT+1;//查看所有账户	
	public static final int LIST_KM = LIST_DEPOSIT+1;//查看科目
	public static final int LIST_ABOUT = LIST_KM+1;//关于
	public static final int LIST_BANK = LIST_ABOUT+1;//查看银行
	public static final int LIST_INTEREST_RATE = LIST_BANK+1;//查看存款利率
	public static final int LIST_ASSET_DEBT = LIST_INTEREST_RATE+1;//资产负债表
	public static final int LIST_FIND_AUDIT = LIST_ASSET_DEBT+1;//查找流水
	public static final int LIST_KM_STAT = LIST_FIND_AUDIT+1;//科目流水统计
	public static final int LIST_PLAN = LIST_KM_STAT+1;//查看费用科目计划
	/**
	 * PLAN + 2 = 112, which leaves 111 out of the LIST chain; 111 is CONTENT_ANALYSIS.
	 */
	public static final int LIST_CURRENT_CARD_CHILDREN = LIST_PLAN+2;//活期存折下级账户
	public static final int LIST_VIREMENT_AUDIT = LIST_CURRENT_CARD_CHILDREN+1;//转账流水
	public static final int LIST_CREDIT = LIST_VIREMENT_AUDIT+1;//借贷账户
	public static final int LIST_CREDIT_AUDIT = LIST_CREDIT+1;//贷款流水
	public static final int LIST_EVECTION = LIST_CREDIT_AUDIT+1;//出差表单
	public static final int LIST_EVECTION_KM = LIST_EVECTION+1;//出差科目
	public static final int LIST_EVECTION_AUDIT = LIST_EVECTION_KM+1;//出差流水
	public static final int LIST_EVECTION_STAT = LIST_EVECTION_AUDIT+1;//出差统计
	public static final int LIST_MONTH_REPORT = LIST_EVECTION_STAT+1;//月报表
	public static final int LIST_YEAR_REPORT = LIST_MONTH_REPORT+1;//年报表
	public static final int LIST_MONTH_REPORT_CONTENT = LIST_YEAR_REPORT+1;//月报表
	public static final int LIST_YEAR_REPORT_CONTENT = LIST_MONTH_REPORT_CONTENT+1;//年份报表
	public static final int LIST_INVEST = LIST_YEAR_REPORT_CONTENT+1;//投资账户管理
	public static final int LIST_ASSET = LIST_INVEST + 1;//资产总表
	/**
	 * INVEST + 2 = 126 steps over LIST_ASSET (125). The chain then continues from here rather than
	 * from LIST_ASSET, running from INVEST_AUDIT at 127 to MEMO at 135.
	 */
	public static final int LIST_INVEST_TYPE = LIST_INVEST+2;//投资品种
	/**
	 * The literal 136 is the number right after LIST_MEMO (135), and LIST_KM_AUDIT takes 137 from
	 * it.
	 */
	public static final int LIST_ASSET_AUDIT = 136;//资产流水
	public static final int LIST_INVEST_AUDIT = LIST_INVEST_TYPE+1;//投资流水
	public static final int LIST_INVEST_PROFIT = LIST_INVEST_AUDIT+1;//投资收益
	public static final int LIST_STOCK = LIST_INVEST_PROFIT+1;//股票
	public static final int LIST_FUNDS = LIST_STOCK+1;//基金
	public static final int LIST_BOND = LIST_FUNDS+1;//债券
	public static final int LIST_INSURANCE = LIST_BOND+1;//保险
	public static final int LIST_BUDGET = LIST_INSURANCE+1;//预算
	/**
	 * BUDGET + 2 = 135, so LIST_BUDGET_CONTENT, declared on the next line, can take 134.
	 */
	public static final int LIST_MEMO = LIST_BUDGET+2;//备忘录
	public static final int LIST_BUDGET_CONTENT = LIST_BUDGET+1;//预算内容
	public static final int LIST_KM_AUDIT = LIST_ASSET_AUDIT+1;//科目流水
	/**
	 * Literal 146; with LIST_FAVOR (144) and LIST_FAVOR_TYPE (145) it completes 144 to 146, and
	 * LIST_PROJECT_KM follows at 147. No LIST constant uses 138 or 143, and 139 to 142 are the
	 * CONTENT_ANALYSIS_* values.
	 */
	public static final int LIST_FRIEND = 146;
	public static final int LIST_FAVOR = 144;//人情往来表单
	public static final int LIST_FAVOR_TYPE = LIST_FAVOR+1;//人情来往类别表单
	public static final int LIST_PROJECT_KM = LIST_FRIEND+1;//项目科目表单
	/**
	 * PROJECT_KM + 2 = 149, leaving 148 for the order list declared next. LIST_AUDIT_IN then
	 * chains from 149, giving 150 to 156 through LIST_AUDIT_PROJECT_KM.
	 */
	public static final int LIST_AUDIT_SUPER_MARKET = LIST_PROJECT_KM+2;//超市流水
	public static final int LIST_AUDIT_SUPER_MARKET_ORDER = LIST_PROJECT_KM+1;//超市订单
	public static final int LIST_AUDIT_IN = LIST_AUDIT_SUPER_MARKET+1;//收入流水
	public static final int LIST_AUDIT_OUT = LIST_AUDIT_IN+1;//支出流水
	public static final int LIST_AUDIT_FAVOR = LIST_AUDIT_OUT+1;//人情来往流水
	public static final int LIST_AUDIT_LOTTERY = LIST_AUDIT_FAVOR+1;//彩票流水
	public static final int LIST_AUDIT_MAJIANG = LIST_AUDIT_LOTTERY+1;//麻将流水
	public static final int LIST_AUDIT_PROJECT = LIST_AUDIT_MAJIANG+1;//项目流水
	public static final int LIST_AUDIT_PROJECT_KM = LIST_AUDIT_PROJECT+1;//项目应用科目表单
	/**
	 * AUDIT_PROJECT_KM + 2 = 158, and no constant here holds 157. LIST_FRIEND_TYPE,
	 * LIST_FIXED_CARD_CHILDREN, LIST_SAFE and LIST_SAFE_TYPE then chain on to 159 through 162.
	 */
	public static final int LIST_AUDIT_PROJECT_STAT = LIST_AUDIT_PROJECT_KM+2;//项目统计表单
	/**
	 * The literal 163 picks up right after LIST_SAFE_TYPE (162), which is declared further down.
	 * Lengthening that later chain would make the two values meet.
	 */
	public static final int LIST_DEPOSIT_RANK = 163;//账户金额排序表单
	public static final int LIST_CREDIT_ACCOUNT_AUDIT = LIST_DEPOSIT_RANK+1;//借贷账户流水表单
	
	public static final int LIST_FAVOR_STAT = LIST_CREDIT_ACCOUNT_AUDIT+1;//人情往来统计
	public static final int LIST_FAVOR_STAT_AUDIT = LIST_FAVOR_STAT+1;//人情往来统计流水
	/**
	 * FAVOR_STAT_AUDIT + 2 = 168, and LIST_VIREMENT_AUDIT_DETAIL on the next line takes 167.
	 * LIST_MEMBER and LIST_SAFE_ENTRY then chain on to 169 and 170.
	 */
	public static final int LIST_INVEST_AUDIT_DETAIL = LIST_FAVOR_STAT_AUDIT+2;//投资流水明细
	public static final int LIST_VIREMENT_AUDIT_DETAIL = LIST_FAVOR_STAT_AUDIT+1;//转账流水明细
	public static final int LIST_MEMBER = LIST_INVEST_AUDIT_DETAIL+1;//成员
	public static final int LIST_SAFE_ENTRY = LIST_MEMBER+1;
	/**
	 * Literal 174; no LIST constant here holds 171 to 173, and 174 is the highest form code in
	 * this class.
	 */
	public static final int LIST_ASSET_EVALUATE = 174;
	public static final int LIST_FRIEND_TYPE = LIST_AUDIT_PROJECT_STAT + 1;//好友类别
	
	public static final int LIST_FIXED_CARD_CHILDREN = LIST_FRIEND_TYPE + 1;//定期储蓄账户表单
	public static final int LIST_SAFE = LIST_FIXED_CARD_CHILDREN + 1;
	public static final int LIST_SAFE_TYPE = LIST_SAFE + 1;
	

	/**
	 * DETAIL codes run from 100 to 123, the same numbers as LIST codes 100 to 123. For example,
	 * DETAIL_BANK = LIST_AUDIT = 100, DETAIL_SAFE = LIST_YEAR_REPORT_CONTENT = 123, and
	 * DETAIL_STOCK (111) equals CONTENT_ANALYSIS. A value alone therefore does not show which
	 * family it came from, and Java rejects two case labels with the same value in one switch.
	 */
	public static final int DETAIL_BANK = 100;//银行账户
	public static final int DETAIL_DEPOSIT = DETAIL_BANK+1;//资金账户
	public static final int DETAIL_AUDIT = DETAIL_DEPOSIT+1;//收入/支出流水
	public static final int DETAIL_VIREMENT_AUDIT = DETAIL_AUDIT+1;//转账流水
	public static final int DETAIL_CREDIT = DETAIL_VIREMENT_AUDIT+1;//借/贷账户
	public static final int DETAIL_CREDIT_AUDIT = DETAIL_CREDIT+1;//借/贷账户流水
	public static final int DETAIL_EVECTION_AUDIT = DETAIL_CREDIT_AUDIT+1;//出差流水
	public static final int DETAIL_ASSET = DETAIL_EVECTION_AUDIT + 1;//固定资产账户
	public static final int DETAIL_INVEST_ACCOUNT_STOCK = DETAIL_ASSET + 1;//证券投资账户
	public static final int DETAIL_INVEST_ACCOUNT_OTHER = DETAIL_INVEST_ACCOUNT_STOCK + 1;//其他投资账户
	public static final int DETAIL_INVEST_AUDIT = DETAIL_INVEST_ACCOUNT_OTHER + 1;//证券交易流水
	public static final int DETAIL_STOCK = DETAIL_INVEST_AUDIT + 1;//股票
	public static final int DETAIL_FUNDS = DETAIL_STOCK + 1;//基金
	public static final int DETAIL_BOND = DETAIL_FUNDS + 1;//债券
	public static final int DETAIL_INSURANCE = DETAIL_BOND + 1;//保险
	public static final int DETAIL_MEMO = DETAIL_INSURANCE + 1;//备忘录
	public static final int DETAIL_ASSET_AUDIT = DETAIL_MEMO + 1;//资产流水
	public static final int DETAIL_EVECTION = DETAIL_ASSET_AUDIT + 1;//出差
	public static final int DETAIL_AUDIT_POS = DETAIL_EVECTION + 1;//pos采集
	public static final int DETAIL_AUDIT_POS_ORDER = DETAIL_AUDIT_POS + 1;//pos订单
	public static final int DETAIL_FAVOR = DETAIL_AUDIT_POS_ORDER+1;//人情往来
	public static final int DETAIL_FRIEND = DETAIL_FAVOR+1;//好友
	public static final int DETAIL_INVEST_PROFIT = DETAIL_FRIEND+1;//投资收益
	public static final int DETAIL_SAFE = DETAIL_INVEST_PROFIT+1;
	
	/**
	 * 111 is the number the LIST chain skips, so CONTENT_ANALYSIS equals no LIST code.
	 */
	public static final int CONTENT_ANALYSIS = 111;//分析中心
	/**
	 * This is an alias with the same value as CONTENT_ANALYSIS, so the two names compare equal and
	 * cannot both be case labels in one switch.
	 */
	public static final int CONTENT_ANALYSIS_ZCFZT = CONTENT_ANALYSIS;//资产负债表
	/**
	 * The literal 139 starts a chain of steps ending at 142 (ZCBHT). It fills the LIST gap between
	 * LIST_KM_AUDIT (137) and LIST_FAVOR (144), except for 138 and 143.
	 */
	public static final int CONTENT_ANALYSIS_SZDBT = 139;//收支对比图
	public static final int CONTENT_ANALYSIS_ZCFXT = CONTENT_ANALYSIS_SZDBT + 1;//支出分析图
	public static final int CONTENT_ANALYSIS_SRFXT = CONTENT_ANALYSIS_ZCFXT + 1;//收入分析图
	public static final int CONTENT_ANALYSIS_ZCBHT = CONTENT_ANALYSIS_SRFXT + 1;//资产变化图

	/**
	 * Integer.MAX_VALUE - 1 = 2147483646. The ID_ values sit at the top of the int range, far from
	 * every command and form code.
	 */
	public static final int ID_PREV_PAGE = 2147483647-1;//上一页
	/**
	 * This is Integer.MAX_VALUE itself, so adding 1 to it wraps to Integer.MIN_VALUE; no value can
	 * be chained upward from it.
	 */
	public static final int ID_NEXT_PAGE = 2147483647;//下一页
	/**
	 * This is two below the maximum: 2147483646 - 1 = 2147483645.
	 */
	public static final int ID_FIRST_LINE = ID_PREV_PAGE - 1;//第一行
	
	/**
	 * 2000 lies between the literal block 1601 to 1637 and the command block 2001 to 2011; no
	 * constant here equals it.
	 */
	public static final int FORM_SPLITOR_LIST_DETAIL = 2000;

	/**
	 * These are the texts shown to the user, kept as compile-time String constants. Java interns
	 * equal literals into one object, so two constants with identical text are the same instance,
	 * and neither == nor equals can tell them apart.
	 */
	public static final String ERROR_KM_HAS_CHILD = "存在子科目,不允许删除！";
	public static final String ERROR_KM_HAS_AUDIT = "存在该科目流水,不允许删除！";
	public static final String ERROR_ZKM_IS_FULL = "子科目达到限制,无法增加！";
	public static final String ERROR_AT_LEAST_ONE = "至少保留一个！";
	public static final String ERROR_PLAN_NUMBER_LIMIT = "理财计划数目达到上限！";
	public static final String ERROR_EVECTION_FINISH_CANNOT_MODIFIED = "出差结束流水只能删除,不能修改！";
	/**
	 * The range 10 to 300 is fixed inside the text itself, so any bound used with this message has
	 * to be kept matching it by hand.
	 */
	public static final String ERROR_AUDIT_NUMBER_WRONG = "每页流水数限制在10-300之间！";
	/**
	 * Likewise, the bounds 12 to 50 are fixed inside the text.
	 */
	public static final String ERROR_TEXT_SIZE_WRONG = "字体大小限制在12-50之间！";
	public static final String ERROR_TYPE_WRONG = "类型错误！";
	public static final String ERROR_CODE_IS_WRONG = "代码输入错误！";
	public static final String ERROR_AMOUNT_IS_WRONG = "数量输入错误！";
	public static final String ERROR_PRICE_IS_WRONG = "价格输入错误！";
	public static final String ERROR_VALUE_IS_WRONG = "面值数据输入错误！";
	public static final String ERROR_AMOUNT_NOT_ENOUGH = "您的持仓没这么多！";
	public static final String ERROR_FUNDS_AMOUNT_NOT_ENOUGH = "您没有这么多份额！";
	public static final String ERROR_NUMBER_TOO_BIG = "您输入的数字太长了！";
	public static final String ERROR_PASSWORD_WRONG = "密码错误！";
	/**
	 * The text tells the user the program exits after three wrong entries; nothing in this class
	 * counts attempts.
	 */
	public static final String ERROR_PASSWORD_WRONG_THREE_TIME = "三次输入错误密码,软件将退出！";
	public static final String ERROR_PASSWORD_NOT_SAME = "两次输入不一致！";
	public static final String ERROR_NUMBER_IS_WRONG = "数值输入错误！";
	public static final String ERROR_CAN_NOT_BE_NULL = "输入不允许为空！";
	public static final String ERROR_NAME_CAN_NOT_BE_NULL = "名字不允许为空！";
	public static final String ERROR_NAME_TOO_LONG = "名字太长！";
	/**
	 * This differs from ERROR_INVEST_ACCOUNT_HAS_SUM only in its comma, which is full-width here
	 * and ASCII there, so the two are distinct strings even though they read alike.
	 */
	public static final String ERROR_DEPOSIT_SUM_NOTZERO_CHECKOUT = "余额不为0，不能注销！";
	public static final String ERROR_NO_HASHT = "不支持MD5摘要算法！";
	public static final String ERROR_NEED_SET_INFOPWD = "请先设置隐私密码！";
	public static final String ERROR_DEPOSIT_DELETED = "账户已经不存在,不能操作！";
	public static final String ERROR_DEPOSIT_HAS_CHILD = "存在子帐户,不允许设置为活折！";
	public static final String ERROR_COUNT_REACH_LIMIT = "数目达到上限,不能增加！";
	/**
	 * This has the same text as ERROR_SUM_NOT_ENOUGH on the next line, so through interning both
	 * names refer to one String object.
	 */
	public static final String ERROR_CASH_NOT_ENOUGH = "余额不足！";
	public static final String ERROR_SUM_NOT_ENOUGH = "余额不足！";
	public static final String ERROR_SUM_IS_WRONG = "金额错误！";
	public static final String ERROR_BUDGET_EXIST = "对应预算已经存在！";
	public static final String ERROR_PLAN_EXIST = "该科目计划已经存在！";
	public static final String ERROR_CREDIT_NOT_EXIST = "对应贷款帐户不存在,不能删除！";
	public static final String ERROR_CREDIT_DELETED = "对应贷款帐户已经注销,不能删除！";
	public static final String ERROR_EVECTION_BORROW_NOT_RETURN = "借款没有还清,不能结束！";
	public static final String ERROR_EVECTION_HAVE_AUDIT = "未结束并且存在出差流水,不允许删除！";
	public static final String ERROR_EVECTION_FINISHED_ALREADY = "出差已经结束,流水不能修改/删除！";
	public static final String ERROR_SOFT_ILEAGLE = "软件信息错误,请联系作者！";
	public static final String ERROR_SOFT_EXPIRED = "此功能需注册,请访问官网！";
	public static final String ERROR_INSURANCE_VALUE_NOT_ZERO = "保险帐户现金价值不为0！";
	public static final String ERROR_INVEST_TYPE_IN_USE = "投资品种使用中,不能删除！";
	public static final String ERROR_INVEST_TYPE_SYSTEM = "系统内置品种不能删除！";
	public static final String ERROR_SUM_IS_NOT_ZERO = "帐户余额不为0,不能注销！";
	public static final String ERROR_DELETE_AUDIT_VIREMENT_ALERT = "不允许直接删除.请删除对应收支流水！";
	public static final String ERROR_INVEST_ACCOUNT_HAS_SUM = "余额不为0,不能注销！";
	public static final String ERROR_INVEST_ACCOUNT_HAS_STOCK = "账户下有股票不能注销/删除！";
	/**
	 * This is the only String constant without the ERROR_ prefix.
	 */
	public static final String OKAY = "操作成功完成！";
	                                                                                           
}
