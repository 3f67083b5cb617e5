/*
 * Checks day-start processing through Param.initDay, and the due-date helpers of Deposit, Credit,
 * Insurance and Memo, on a newly opened database. Most tests move Param.lastdate back so that
 * initDay replays the missed days up to today. They then reload rows through the model
 * constructors, count rows with raw SQL and compare against the 1000000 put into deposit 1. Dates
 * are taken relative to the clock, so the expected values hold on any run day, except in
 * depositTermsInterestAndOverdraft, which uses a fixed date.
 */
package com.selnolix.hitv.finance.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.selnolix.hitv.finance.context.RuntimeInfo;
import com.selnolix.hitv.finance.util.DBTool;
import com.selnolix.hitv.finance.util.FDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

/** Loans, insurance, cards and deposits that fall due: the day start's postings and reminders. */
@RunWith(RobolectricTestRunner.class)
public class DueTest {

	@Before
	public void open() {
		// Robolectric gives each test a new application, so every test starts from a newly opened
		// database.
		DBTool.database = DBTool.getDatabase(RuntimeEnvironment.getApplication());
		RuntimeInfo.param = new Param();
		// Deposit 1 is the account the postings below draw on, and its balance is asserted as
		// 1000000 minus what was paid.
		new Deposit(1).addSum(1000000);
	}

	static Date monthsAgo(int months) {
		Calendar c = Calendar.getInstance();
		// Calendar.add clamps the day, so three months before 31 May gives the last day of
		// February.
		c.add(Calendar.MONTH, -months);
		return c.getTime();
	}

	static long count(String sql) {
		// Meant for single-value queries such as count(*) or sum. A sum over no rows is NULL,
		// which getLong reads as 0.
		Cursor c = DBTool.database.rawQuery(sql, null);
		c.moveToFirst();
		long n = c.getLong(0);
		c.close();
		return n;
	}

	static int insurance(int type, int feetype, long fee, Date date) {
		// Bind arguments fill the question marks in order. Only type, fee, feetype and date vary;
		// the other columns are fixed in the statement.
		DBTool.database.execSQL("insert into insurance values(null,'寿险',?,?,?,1,?,1,0,10000000,0,0,0,'')",
				new Object[] { type, fee, feetype, date.getTime() });
		return DBTool.getMaxId("insurance");
	}

	@Test
	public void dayStartRepaysCardBillThenBalance() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -2);
		// Setting lastdate to the 5th of two months back leaves more than one whole month to
		// replay.
		c.set(Calendar.DAY_OF_MONTH, 5);
		int card = Deposit.insertRow("信用卡", 8, -30000, 500000, new Date(), 0, 0, "", 10, 1, -20000, 1, 1, 0);
		RuntimeInfo.param.lastdate = new FDate(c.getTime());
		RuntimeInfo.param.initDay(new Date(), null, null);
		Deposit d = new Deposit(card);
		assertEquals(0, d.sum);
		assertEquals(0, d.billsum);
		assertEquals(1000000 - 30000, new Deposit(1).sum);
		// After the replay the card's sum and billsum are both 0 and deposit 1 is exactly 30000
		// lower. Two transfer rows point at the card, so the bill and the remaining balance were
		// posted separately.
		assertEquals(2, count("select count(*) from virement where deposit_to=" + card));
	}

	@Test
	public void dayStartTopsUpSocialInsuranceOnce() {
		int social = Deposit.insertRow("社保", 11, 0, 0, new Date(), 0, 0, "", 0, 0, 0, 0, 0, 0);
		Date yesterday = new Date(System.currentTimeMillis() - 86400000L);
		Memo.insertRow(Memo.MEMO_USER_DEFINED, social, 50000, 2, 0, 1, yesterday, "社保");
		RuntimeInfo.param.lastdate = new FDate(new Date(System.currentTimeMillis() - 2 * 86400000L));
		RuntimeInfo.param.initDay(new Date(), null, null);
		assertEquals(50000, new Deposit(social).sum);
		// Once it has been applied, the one-off memo is deleted.
		assertEquals(0, count("select count(*) from memo"));
		// A second initDay on the same day must not top the account up again, so the sum stays at
		// 50000.
		RuntimeInfo.param.initDay(new Date(), null, null);
		assertEquals(50000, new Deposit(social).sum);
	}

	@Test
	public void mortgageBoughtWithAssetIsPaidEachMissedMonth() {
		Date start = monthsAgo(3);
		Asset.insertWithAj(30000, 130000, 1, start, "房子", "", 4, 12, 4900, 0);
		Credit credit = new Credit(DBTool.getMaxId("credit"));
		// The loan is the price 130000 less the 30000 down payment, which deposit 1 is later
		// checked to have paid.
		assertEquals(100000, credit.sum);
		assertEquals("按揭", credit.getTypeName());
		// Equal monthly instalments of 100000 at 4.9% over 12 months.
		assertEquals(8556, credit.getNextMonthPay());
		// 408 is 100000 × 4.9% / 12 = 408.33, truncated: the interest part of the first
		// instalment.
		assertEquals(408, credit.monthPayInterestOfCreditAj());

		RuntimeInfo.param.lastdate = new FDate(start);
		// Replaying from the start date pays the three missed months, so returnterm becomes 3.
		RuntimeInfo.param.initDay(new Date(), null, null);
		credit = new Credit(credit.id);
		assertEquals(3, credit.returnterm);
		// Principal and interest are summed from the creditaudit rows, so the balance checks hold
		// whatever rounding each month used. The total may differ from 3 × 8556 by at most 2.
		long principal = count("select sum(principal) from creditaudit");
		long paid = count("select sum(principal+interest) from creditaudit");
		assertEquals(100000 - principal, credit.sum);
		assertEquals(1000000 - 30000 - paid, new Deposit(1).sum);
		assertTrue(Math.abs(paid - 3 * 8556) <= 2);
	}

	@Test
	public void lastInstalmentClearsLoanAndPostingStops() {
		DBTool.database.execSQL("insert into credit values(null,'车贷',3,5000,12,11,6000,0,1,1,?,'')",
				new Object[] { monthsAgo(13).getTime() });
		Credit c = new Credit(DBTool.getMaxId("credit"));
		assertEquals(5025, c.getNextMonthPay());
		// The 5025 instalment is paid as 5000 plus 25 and must clear the loan to 0. Another
		// payment on the cleared loan is rejected, and so is a payment on Credit(0), which has no
		// row.
		assertEquals("操作成功完成！", c.creditReturn(c.getNextMonthPay() - 25, 25, 1, new Date(), "还款"));
		assertEquals(0, c.sum);
		assertEquals("金额错误！", c.creditReturn(c.getNextMonthPay(), 0, 1, new Date(), "还款"));
		assertEquals("余额不足！", new Credit(0).creditReturn(10, 0, 99, new Date(), ""));
	}

	@Test
	public void monthlyPremiumsArePaidAndOneCanBeUndone() {
		int id = insurance(2, 2, 5000, monthsAgo(2));
		RuntimeInfo.param.lastdate = new FDate(monthsAgo(2));
		RuntimeInfo.param.initDay(new Date(), null, null);
		Insurance ins = new Insurance(id);
		// Two 5000 premiums are replayed, so term is 2, and totalsum, value, investment cost and
		// the drop in deposit 1 are each 10000.
		assertEquals(2, ins.term);
		assertEquals(10000, ins.totalsum);
		assertEquals(10000, ins.value);
		assertEquals(1000000 - 10000, new Deposit(1).sum);
		assertEquals(10000, new InvestAccount(1).getCost());
		assertEquals(10000, new InvestAccount(1).getValue());

		// The audit with the largest id is the latest premium. Deleting its InvestAudit row rolls
		// term, totals, cost and deposit back by one 5000 payment.
		int fee = InvestAudit.getIdByAuditId(DBTool.getMaxId("audit"));
		assertEquals("操作成功完成！", new InvestAudit(fee).delete());
		ins = new Insurance(id);
		assertEquals(1, ins.term);
		assertEquals(5000, ins.totalsum);
		assertEquals(5000, ins.value);
		assertEquals(1000000 - 5000, new Deposit(1).sum);
		assertEquals(5000, new InvestAccount(1).getCost());
		// This month's report loses the premium while last month keeps its 5000, so the undone
		// payment is the current month's.
		assertEquals(0, new Report(2, FDate.now()).getKmSum(Insurance.KM_INSURANCE_FEE));
		assertEquals(5000, new Report(2, new FDate(monthsAgo(1))).getKmSum(Insurance.KM_INSURANCE_FEE));
	}

	@Test
	public void yearlyPremiumIsPaidOnItsOwnDateOnce() {
		Date due = new Date(System.currentTimeMillis() - 86400000L);
		int id = insurance(2, 1, 5000, due);
		RuntimeInfo.param.lastdate = new FDate(monthsAgo(3));
		RuntimeInfo.param.initDay(new Date(), null, null);
		// initDay runs twice over three months, yet one term and a single 5000 on the due date
		// show the yearly premium was paid once.
		RuntimeInfo.param.initDay(new Date(), null, null);
		assertEquals(1, new Insurance(id).term);
		assertEquals(5000, new Report(2, new FDate(due)).getKmSum(Insurance.KM_INSURANCE_FEE));
	}

	@Test
	public void dayStartMovesRepeatingMemosToTheirNextDate() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		FDate tomorrow = new FDate(c.getTime());
		// Four years back keeps a 29 February.
		c.add(Calendar.YEAR, -4);
		// c still carries tomorrow's month and day, so the next monthly and the next yearly
		// occurrence both fall on tomorrow.
		Memo.insertRow(Memo.MEMO_USER_DEFINED_MONTH, 1, 100, 0, 19, 1, c.getTime(), "月");
		Memo.insertRow(Memo.MEMO_USER_DEFINED_YEAR, 1, 100, 0, 19, 1, c.getTime(), "年");
		RuntimeInfo.param.initDay(new Date(), null, null);
		assertEquals(tomorrow, new Memo(1).date);
		assertEquals(tomorrow, new Memo(2).date);
	}

	@Test
	public void undoingPurchaseAndDrawOfPolicy() {
		int id = insurance(0, 0, 0, new Date());
		Audit.insert(Insurance.KM_INSURANCE_FEE, 20000, 1, 1, new Date(), "投保");
		int buy = InvestAudit.insert(InvestAudit.TInsuranceBuy, 1, id, 0, 0, 20000, 1, DBTool.getMaxId("audit"), new Date());
		Audit.insert(280, 3000, 1, 1, new Date(), "领取");
		int draw = InvestAudit.insert(InvestAudit.TInsuranceDraw, 1, id, 1000, 0, 3000, 1, DBTool.getMaxId("audit"), new Date());
		// The purchase and the draw are booked by hand, and this update puts the policy into its
		// drawn state, so both deletes are tested without initDay.
		DBTool.database.execSQL("update insurance set flag=-1, value=4000, incomesum=3000 where id=" + id);

		assertEquals("操作成功完成！", new InvestAudit(draw).delete());
		Insurance ins = new Insurance(id);
		// Undoing the draw clears the flag and the income, adds the 1000 back to value (4000 to
		// 5000) and leaves deposit 1 lower only by the 20000 purchase.
		assertEquals(0, ins.flag);
		assertEquals(5000, ins.value);
		assertEquals(0, ins.incomesum);
		assertEquals(1000000 - 20000, new Deposit(1).sum);

		assertEquals("操作成功完成！", new InvestAudit(buy).delete());
		// Undoing the purchase removes the policy and both audit rows, and restores deposit 1 in
		// full.
		assertEquals(0, count("select count(*) from insurance"));
		assertEquals(0, count("select count(*) from audit"));
		assertEquals(1000000, new Deposit(1).sum);
	}

	@Test
	public void remindersForEverythingFallingDue() {
		Date start = monthsAgo(6);
		int card = Deposit.insertRow("信用卡", 8, -20000, 500000, start, 0, 0, "", 31, 1, -20000, 1, 1, 0);
		int fixed = Deposit.insertRow("一年定期", 4, 100000, 0, start, 1, 150, "", 0, 0, 0, 0, 0, 0);
		int lz = Deposit.insertRow("零整", 13, 60000, 10000, start, 1, 110, "", 0, 0, 0, 0, 0, 0);
		int ins = insurance(0, 1, 12000, start);
		Asset.insertWithAj(0, 100000, 1, start, "车", "", 3, 24, 0, 0);
		// Rebuilds the reminders from the rows above. Exactly five are expected, one for each case
		// of the switch, each dated today or later.
		Memo.retrieve();

		Cursor cur = Memo.getRows(null, "type");
		assertEquals(5, cur.getCount());
		Memo m = new Memo();
		int today = FDate.now().getValue();
		for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
			m.reset(cur);
			assertTrue(m.date.getValue() >= today);
			switch (m.type) {
			case Memo.MEMO_FIXED_AT_TERM:
				assertEquals(fixed, m.account_id);
				assertEquals(new Deposit(fixed).getAtTermDate(), m.date);
				assertEquals(100000, m.getSum());
				break;
			case Memo.MEMO_LZ_AT_TERM:
				assertEquals("零整", m.getAccountName());
				break;
			case Memo.MEMO_CREDIT_CARD_RETURN:
				assertEquals(card, m.account_id);
				assertEquals("现金", m.getDepositName());
				assertEquals(-20000, m.getSum());
				break;
			case Memo.MEMO_INSURANCE_FEE:
				assertEquals(ins, m.account_id);
				assertEquals(new FDate(start).getMonth(), m.date.getMonth());
				break;
			case Memo.MEMO_AJ_RETURN:
				assertEquals("车按揭", m.getAccountName());
				// 100000 / 24 is 4166 in integer division, and 4167 is expected.
				assertEquals(100000 / 24 + 1, m.getSum());
				break;
			default:
				throw new AssertionError(m.getTypeName());
			}
		}
		cur.close();
	}

	@Test
	public void depositTermsInterestAndOverdraft() {
		Calendar c = Calendar.getInstance();
		// Fixed to 31 January 2025 so the term and interest figures are exact; the time of day
		// stays that of the current clock.
		c.set(2025, 0, 31);
		int fixed = Deposit.insertRow("三个月", 2, 1000000, 0, c.getTime(), 1, 150, "", 0, 0, 0, 0, 0, 0);
		Deposit d = new Deposit(fixed);
		// Three months on from 31 January is clamped to 30 April.
		assertEquals(20250430, d.getAtTermDate().getValue());
		// 150 is 1.50% in the percent×100 form used by Convertor, and 1000000 × 1.5% / 4 gives
		// 3750.
		assertEquals(3750, d.getInterest());
		assertEquals("三个月", d.getDepositTypeName());
		// lz is created with fixed as one of its arguments, after which fixed reports
		// isFatherDeposit and lz does not.
		int lz = Deposit.insertRow("零整", 13, 0, 10000, c.getTime(), 1, 120, "", 0, 0, 0, fixed, 0, 0);
		// 780 equals 10 × 78: the monthly interest of 10000 at 1.20% times 1 + 2 + … + 12.
		assertEquals(780, new Deposit(lz).getInterest());
		assertTrue(new Deposit(fixed).isFatherDeposit());
		assertFalse(new Deposit(lz).isFatherDeposit());

		int card = Deposit.insertRow("信用卡", 8, -1000, 5000, new Date(), 0, 0, "", 5, 1, 0, 1, 0, 0);
		// With a sum of -1000 and 5000 in the same place as the other cards, 4000 is allowed and
		// 4001 is refused, which matches 5000 + (-1000).
		assertFalse(new Deposit(card).isOverSum(4000));
		assertTrue(new Deposit(card).isOverSum(4001));
		// Deposit(0) has no row, so any positive amount exceeds it, and its name is an empty
		// string rather than null.
		assertTrue(new Deposit(0).isOverSum(1));
		assertEquals("", new Deposit(0).name);
	}
}
