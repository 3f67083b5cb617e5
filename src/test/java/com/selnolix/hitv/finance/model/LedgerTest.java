/*
 * Drives the ledger model classes against the app's own database and checks every money move in
 * three places: deposit balances through Deposit, the sum column of the account table by id, and
 * month or year report totals per km. Most tests book an operation, then modify or undo it, and
 * assert that all three places return to their starting values. DBTool.database and
 * RuntimeInfo.param are static fields, so open() resets them before each test. Sums are integers
 * in hundredths, so 20000 shows as 200.00.
 */
package com.selnolix.hitv.finance.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.selnolix.hitv.finance.context.Function;
import com.selnolix.hitv.finance.context.RuntimeInfo;
import com.selnolix.hitv.finance.util.DBTool;
import com.selnolix.hitv.finance.util.FDate;
import com.selnolix.hitv.finance.view.FinanceAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Ledger core of the model layer: gifts, fixed assets, investment accounts, bonds/funds/stocks,
 * budgets and plans, trips and projects. Each test starts from the database the app creates.
 */
@RunWith(RobolectricTestRunner.class)
public class LedgerTest {
	/**
	 * One timestamp is shared by every booking in a test, so all entries fall in the same day and
	 * in the reports that today selects.
	 */
	final Date now = new Date();
	final FDate today = new FDate(now);
	/**
	 * The adapter-fill methods put one id here for each adapter row. JUnit builds a new instance
	 * for each test, so the list starts empty every time.
	 */
	final List<Integer> index = new ArrayList<Integer>();

	@Before
	public void open() {
		// The static database is pointed at the application's database again before any model
		// call. Param is then replaced so that no Param from an earlier test stays in use.
		DBTool.database = DBTool.getDatabase(RuntimeEnvironment.getApplication());
		RuntimeInfo.param = new Param();
	}

	// ---- helpers ----

	static void ok(String result) {
		// assertSame compares identity, so the call must return the Function.OKAY constant itself;
		// an equal string built elsewhere would fail.
		assertSame(Function.OKAY, result);
	}

	static long query(String sql, Object... args) {
		// rawQuery binds only strings, so each argument is turned into text first.
		String[] a = new String[args.length];
		for (int i = 0; i < args.length; i++)
			a[i] = String.valueOf(args[i]);
		Cursor c = DBTool.database.rawQuery(sql, a);
		try {
			// Only the first column of the first row is read. count(*) always yields a row, but
			// account() needs a row with that id to exist.
			c.moveToFirst();
			return c.getLong(0);
		} finally {
			c.close();
		}
	}

	static long account(int id) {
		return query("select sum from account where id=?", id);
	}

	static long count(String table, String where, Object... args) {
		// The table and where text are pasted into the SQL and only the values are bound, so
		// callers pass fixed literals.
		return query("select count(*) from " + table + " where " + where, args);
	}

	static long cash() {
		// A fresh Deposit is read on every call, so the balance includes every write made so far.
		return new Deposit(1).sum;
	}

	static int last(String table) {
		// This is the highest id in the table, which the tests take to be the row the previous
		// call inserted.
		return DBTool.getMaxId(table);
	}

	long month(int km) {
		// A fresh report of kind 2 for today is read per km; year() does the same with kind 1.
		return new Report(2, today).getKmSum(km);
	}

	long year(int km) {
		return new Report(1, today).getKmSum(km);
	}

	static FinanceAdapter adapter() {
		return new FinanceAdapter(RuntimeEnvironment.getApplication());
	}

	static String[] row(FinanceAdapter a, int i) {
		return (String[]) a.getItem(i);
	}

	int newInvestAccount(int type) {
		ok(InvestAccount.insert(type, 0, 30, 0, 1, now, "账户"));
		return last("investaccount");
	}

	Evection newEntry(int flag) {
		ok(Evection.insertEvection(flag, "上海", now, ""));
		return new Evection(last("evection"));
	}

	static void undoLastInvestAudits(int n) {
		// Each pass deletes whichever investaudit row now has the highest id, so n passes undo the
		// last n operations, newest first.
		for (int i = 0; i < n; i++)
			ok(new InvestAudit(last("investaudit")).delete());
	}

	// ---- 1. gifts ----

	@Test
	public void favorInsertBooksGivenGiftAs266AndReceivedAs297() {
		new Deposit(1).addSum(100000);
		ok(Favor.insert(1, 1, 20000, 1, 1, now, "婚礼"));
		ok(Favor.insert(17, 1, 5000, 1, 1, now, "回礼"));
		// 85000 = 100000 - 20000 + 5000: the first gift is paid out of deposit 1 and the type-17
		// gift is paid into it.
		assertEquals(85000, cash());
		assertEquals(1, count("audit", "kmid=? and sum=? and deposit_id=?", 266, 20000, 1));
		assertEquals(1, count("audit", "kmid=? and sum=? and deposit_id=?", 297, 5000, 1));
		assertEquals(20000, month(266));
		assertEquals(20000, year(2));
		assertEquals(5000, month(297));
		assertEquals(5000, year(1));
	}

	@Test
	public void favorInsertRefusedWhenAccountCannotPay() {
		// With deposit 1 at 0 the payment is refused, and nothing is half-written: no favor row,
		// no audit row and no change to the balance.
		assertEquals("余额不足！", Favor.insert(1, 1, 20000, 1, 1, now, ""));
		assertEquals(0, count("favor", "id>?", 0));
		assertEquals(0, count("audit", "id>?", 0));
		assertEquals(0, cash());
	}

	@Test
	public void favorModifyAndDeleteRedoAndUndoTheBooking() {
		new Deposit(1).addSum(100000);
		ok(Favor.insert(2, 1, 20000, 1, 1, now, ""));
		Favor f = new Favor(last("favor"));
		// Modify replaces the booking instead of adding to it, so cash goes from 80000 to 70000
		// and the month total is 30000, not 50000.
		ok(f.modify(2, 1, 30000, 1, 1, now, "改"));
		assertEquals(70000, cash());
		assertEquals(30000, month(266));
		assertEquals(30000, new Favor(f.id).sum);
		// Type 18 turns the outflow into an inflow: 130000 = 100000 + 30000, after the earlier
		// payment is reversed.
		ok(new Favor(f.id).modify(18, 1, 30000, 1, 1, now, "改收"));
		assertEquals(130000, cash());
		assertEquals(30000, month(297));
		assertEquals("正在使用中,不能删除!", new FavorType(2).delete());
		// Delete undoes whatever the gift currently holds, so cash is back at 100000 and no audit
		// row is left.
		ok(new Favor(f.id).delete());
		assertEquals(100000, cash());
		assertEquals(0, year(266));
		assertEquals(0, month(2));
		assertEquals(0, count("audit", "id>?", 0));
	}

	@Test
	public void favorInsertCardOpensType9DepositHoldingTheGift() {
		// No starting cash is needed, because the 50000 goes into a newly created type-9 deposit,
		// and the gift's audit points at that deposit.
		ok(Favor.insertCard(16, 1, 50000, 1, "购物卡", now, ""));
		Deposit card = new Deposit(last("deposit"));
		assertEquals(9, card.type);
		assertEquals(50000, card.sum);
		assertEquals(card.id, new Audit(new Favor(last("favor")).auditid).deposit_id);
	}

	@Test
	public void favorStatAdapterSumsGivenAndReceivedPerFriend() {
		new Deposit(1).addSum(100000);
		ok(Friend.insert(1, "老王", "", ""));
		ok(Favor.insert(1, 1, 20000, 1, 1, now, ""));
		// A gift of zero still counts as an entry, so the given column becomes 200.00/2 (total and
		// number of entries) and the type-16 gift fills the received column as 50.00/1.
		ok(Favor.insert(2, 1, 0, 0, 1, now, "礼物"));
		ok(Favor.insert(16, 1, 5000, 1, 1, now, ""));
		FinanceAdapter a = adapter();
		Favor.getStatAdapter(a, index);
		assertEquals(2, a.getCount());
		assertArrayEquals(new String[] { "老王", "200.00/2", "50.00/1" }, row(a, 1));
		assertEquals(Integer.valueOf(1), index.get(1));
	}

	// ---- 2. fixed assets ----

	@Test
	public void assetInsertAndSellMoveDepositAccount12AndReports() {
		new Deposit(1).addSum(100000);
		ok(Asset.insert(60000, 60000, 1, now, "电脑", ""));
		Asset a = new Asset(last("asset"));
		assertEquals(40000, cash());
		assertEquals(60000, account(12));
		assertEquals(60000, month(319));
		assertEquals(1, count("virement", "kmid=? and deposit_to=?", 35, a.id));
		// Selling for 45000 brings cash to 85000 = 40000 + 45000 and clears account 12, even
		// though the asset was booked at 60000. The row stays, with flag -1.
		ok(a.sell(45000, 1, now));
		assertEquals(85000, cash());
		assertEquals(0, account(12));
		assertEquals(45000, year(318));
		assertEquals(-1, new Asset(a.id).flag);
	}

	@Test
	public void assetInsertRefusedWhenDepositShort() {
		assertEquals("余额不足！", Asset.insert(100, 100, 1, now, "椅子", ""));
		assertEquals(0, count("asset", "id>?", 0));
		assertEquals(0, account(12));
	}

	@Test
	public void assetRentPaysDepositAndWritesAudit296() {
		// With deposit argument 0 the asset is recorded without any payment, which is why cash can
		// be 0 here. The rent then adds 3000 to deposit 1.
		ok(Asset.insert(50000, 50000, 0, now, "房子", ""));
		ok(new Asset(last("asset")).rent(3000, 1, now));
		assertEquals(3000, cash());
		Audit audit = new Audit(last("audit"));
		assertEquals(296, audit.kmid);
		assertEquals(3000, audit.sum);
		assertEquals(41, new Virement(audit.vid).kmid);
		assertEquals(3000, month(296));
	}

	@Test
	public void assetNewValueModifyAndDeleteKeepAccount12() {
		new Deposit(1).addSum(100000);
		ok(Asset.insert(60000, 60000, 1, now, "车", ""));
		Asset a = new Asset(last("asset"));
		// Account 12 follows the current value: setNewValue sets it to 50000, and modify sets it
		// to its second amount, 45000, not to the first amount, 60000.
		ok(a.setNewValue(50000));
		assertEquals(50000, account(12));
		ok(a.modify(60000, 45000, now, "旧车", ""));
		assertEquals(45000, account(12));
		// Delete undoes the purchase completely: cash, the month total and the virement table are
		// all back to where they started.
		ok(new Asset(a.id).delete());
		assertEquals(0, account(12));
		assertEquals(100000, cash());
		assertEquals(0, month(319));
		assertEquals(0, count("virement", "id>?", 0));
	}

	// ---- 3. investment accounts ----

	@Test
	public void investAccountVirementInOutAndCashProfit() {
		new Deposit(1).addSum(100000);
		InvestAccount acc = new InvestAccount(newInvestAccount(5));
		// 200000 is more than the 100000 in deposit 1, so the transfer is refused before anything
		// moves.
		assertEquals("余额不足！", acc.virementIn(200000, 1, now));
		ok(acc.virementIn(60000, 1, now));
		assertEquals(40000, cash());
		assertEquals(60000, account(10));
		assertEquals(60000, account(11));
		assertEquals(60000, month(317));
		ok(acc.virementOut(20000, 1, now));
		assertEquals(60000, cash());
		assertEquals(40000, new InvestAccount(acc.id).getSum());
		assertEquals(20000, month(316));
		// The 5000 cash profit raises deposit 1 to 65000 but lowers account 11 from 40000 to
		// 35000. Km 316 now holds 20000 + 5000.
		ok(acc.cashProfit(5000, 1, now));
		assertEquals(65000, cash());
		assertEquals(35000, account(11));
		assertEquals(25000, month(316));
	}

	@Test
	public void investAccountProfitLossThenCheckoutOnlyWhenEmpty() {
		new Deposit(1).addSum(100000);
		InvestAccount acc = new InvestAccount(newInvestAccount(5));
		ok(acc.virementIn(50000, 1, now));
		// Profit and loss change account 10 without touching cash: 50000 + 8000 - 3000 = 55000.
		ok(acc.profit(8000, now));
		ok(acc.loss(3000, now));
		assertEquals(55000, account(10));
		assertEquals("余额不为0,不能注销！", acc.checkout());
		ok(acc.virementOut(55000, 1, now));
		ok(acc.checkout());
		assertEquals(-1, new InvestAccount(acc.id).flag);
		// The profit row records the net result: 55000 taken out - 50000 put in = 5000.
		InvestProfit p = new InvestProfit(last("investprofit"));
		assertEquals(5000, p.sellsum - p.buysum);
	}

	@Test
	public void investAccountDeleteRefusedWithAuditsAndUndoesTotals() {
		new Deposit(1).addSum(100000);
		InvestAccount used = new InvestAccount(newInvestAccount(5));
		ok(used.virementIn(10000, 1, now));
		assertEquals("帐户下有流水,不能用*删除!", used.delete());
		// The 20000 argument counts into account 11 when the account is created (10000 + 20000 =
		// 30000), and deleting the unused account takes it back out.
		ok(InvestAccount.insert(6, 0, 0, 20000, 0, now, "旧账户"));
		assertEquals(30000, account(11));
		ok(new InvestAccount(last("investaccount")).delete());
		assertEquals(10000, account(10));
		assertEquals(10000, account(11));
	}

	@Test
	public void investAccountMoveUpAndDownSwapRanks() {
		int id = newInvestAccount(5);
		// moveUp swaps ranks with account 3 (this account goes from 4 to 3, account 3 from 3 to
		// 4), and moveDown swaps them back. The account is reloaded after each move to read the
		// stored rank.
		new InvestAccount(id).moveUp();
		assertEquals(3, new InvestAccount(id).rank);
		assertEquals(4, new InvestAccount(3).rank);
		new InvestAccount(id).moveDown();
		assertEquals(4, new InvestAccount(id).rank);
		assertEquals(3, new InvestAccount(3).rank);
	}

	// ---- 4. bonds, funds, stocks ----

	@Test
	public void bondBuyInterestSellThenUndoRestoresEverything() {
		new Deposit(1).addSum(200000);
		// Cash falls by the 98000 price, not the 100000 face amount, and the same 98000 goes into
		// account 11 and km 311.
		ok(Bond.buy(100000, 98000, 3, 350, 1, 1, now, "国债"));
		Bond b = new Bond(last("bond"));
		assertEquals(102000, cash());
		assertEquals(98000, account(11));
		assertEquals(98000, month(311));
		ok(b.interest(3000, now));
		ok(new Bond(b.id).sell(100000, 100000, now));
		// 205000 = 102000 + 3000 interest + 100000 sale, and km 310 holds 3000 + 100000 = 103000.
		assertEquals(205000, cash());
		assertEquals(103000, month(310));
		assertEquals(1, count("investprofit", "stockid=?", b.id));
		// Undoing sell, interest and buy, in that order, must bring cash, both accounts, both
		// report totals and the bond, profit and virement tables back to zero.
		undoLastInvestAudits(3);
		assertEquals(200000, cash());
		assertEquals(0, account(10));
		assertEquals(0, account(11));
		assertEquals(0, year(310) + year(311));
		assertEquals(0, count("bond", "id>?", 0) + count("investprofit", "id>?", 0) + count("virement", "id>?", 0));
	}

	@Test
	public void fundsBuyProfitSellThenUndoRestoresEverything() {
		new Deposit(1).addSum(200000);
		ok(Funds.buy(10000, 100000, 100000, 0, 1, now, "000001", "华夏"));
		Funds f = new Funds(last("funds"));
		assertEquals(100000, cash());
		assertEquals(100000, account(10));
		assertEquals(100000, month(313));
		ok(f.profit(10000, 2000, now));
		ok(new Funds(f.id).sell(11000, 100000, 110000, now));
		// 212000 = 100000 + 2000 cash profit + 110000 sale, and km 312 holds 2000 + 110000 =
		// 112000.
		assertEquals(212000, cash());
		assertEquals(0, account(10));
		assertEquals(112000, month(312));
		undoLastInvestAudits(3);
		assertEquals(200000, cash());
		assertEquals(0, account(10));
		assertEquals(0, account(11));
		assertEquals(0, year(312) + year(313));
		assertEquals(0, count("funds", "id>?", 0));
	}

	@Test
	public void fundsTransferIntoHeldFundKeepsAccountValue() {
		new Deposit(1).addSum(200000);
		ok(Funds.buy(10000, 100000, 100000, 0, 1, now, "000001", "华夏"));
		Funds f = new Funds(last("funds"));
		// The second purchase uses up the rest of the cash, so deposit 1 is at 0 before the
		// transfer.
		ok(Funds.buy(20000, 50000, 100000, 0, 1, now, "000002", "南方"));
		int f2 = last("funds");
		// After moving the first holding into f2, both f2 and the funds account are valued at
		// 200000, the sum of the two purchases.
		ok(f.transfer(100000, 10000, 100000, 20000, 50000, f2, "", "", now));
		assertEquals(200000, new Funds(f2).getValue());
		assertEquals(200000, new InvestAccount(Funds.ACCOUNT_ID).getValue());
		// The two asset purchases write virements newer than the transfer. Undoing the transfer
		// must leave them alone, and 4 is the number of virements that remain.
		new Deposit(1).addSum(2000);
		ok(Asset.insert(1000, 1000, 1, now, "椅子", ""));
		ok(Asset.insert(1000, 1000, 1, now, "桌子", ""));
		undoLastInvestAudits(1);
		assertEquals(4, count("virement", "id>?", 0));
	}

	@Test
	public void stockBuyProfitSellThenUndoRestoresAccount() {
		new Deposit(1).addSum(200000);
		int id = newInvestAccount(4);
		ok(new InvestAccount(id).virementIn(150000, 1, now));
		assertEquals("余额不足！", Stock.buy(id, 1000, 1000, 1003100, now, "600000", "浦发"));
		// Account 10 falls by only 500, to 149500, even though the trade total is 100500.
		ok(Stock.buy(id, 1000, 100, 100500, now, "600000", "浦发"));
		Stock s = new Stock(last("stock"));
		assertEquals(149500, account(10));
		ok(s.profit(1100, 2000, now));
		ok(new Stock(s.id).sell(1200, 100, 119000, now));
		// 150000 - 100500 + 2000 + 119000 = 170500. The sold-out stock is kept with flag -1.
		assertEquals(170500, new InvestAccount(id).getSum());
		assertEquals(-1, new Stock(s.id).flag);
		undoLastInvestAudits(3);
		InvestAccount acc = new InvestAccount(id);
		assertEquals(150000, acc.getSum());
		assertEquals(0, acc.getValue());
		assertEquals(150000, account(10));
		assertEquals(0, count("stock", "id>?", 0) + count("investprofit", "id>?", 0));
	}

	@Test
	public void stockTradeSumAddsFeesOnBuyAndStampDutyOnSell() {
		int id = newInvestAccount(4);
		// 1000 shares at 10.00, fee 0.3%, transfer fee minimum 1.00, stamp duty 0.1% on the sale
		assertEquals(1003100, Stock.getStockTradeSum("600000", id, 1000, 1000, 0));
		// The sale total is lower than the buy total by the costs on both sides.
		assertEquals(995899, Stock.getStockTradeSum("600000", id, 1000, 1000, 1));
		new InterestRate(23).modifyInterestRate(20);
		// Changing rate 23 to 20 lowers the same sale total by exactly 1000, so the sale
		// calculation reads that stored rate on every call.
		assertEquals(994899, Stock.getStockTradeSum("600000", id, 1000, 1000, 1));
	}

	// ---- 5. budgets and plans ----

	@Test
	public void budgetInsertBlankOrCopyOfReportOnce() {
		new Deposit(1).addSum(100000);
		ok(Audit.insert(19, 3000, 1, 1, now, "早餐"));
		// Mode 0 makes a blank month budget, so every km reads 0 even though 3000 was booked under
		// km 19.
		ok(Budget.insert(Budget.MonthBudget, today, 0, 0));
		assertEquals(0, new Budget(Budget.MonthBudget, today).getKmSum(19));
		assertEquals(0, new Budget(Budget.MonthBudget, today).getKmSum(320));
		assertEquals("对应预算已经存在！", Budget.insert(Budget.MonthBudget, today, 0, 0));
		assertEquals("模板对应报表不存在!", Budget.insert(Budget.YearBudget, today, 2, 9999));
		// Mode 2 copies the year report with the given id, so km 3 carries the 3000 booked under
		// km 19.
		ok(Budget.insert(Budget.YearBudget, today, 2, new Report(1, today).id));
		assertEquals(3000, new Budget(Budget.YearBudget, today).getKmSum(3));
	}

	@Test
	public void budgetAverageTakesMeanOfSameKindReports() {
		new Deposit(1).addSum(100000);
		Calendar c = Calendar.getInstance();
		// Calendar.add moves back one month and clamps the day if that month is shorter, so the
		// earlier entries land in last month's report.
		c.add(Calendar.MONTH, -1);
		ok(Audit.insert(19, 3000, 1, 1, now, ""));
		ok(Audit.insert(19, 1000, 1, 1, c.getTime(), ""));
		ok(Audit.insert(320, 30000, 1, 1, now, ""));
		ok(Audit.insert(320, 10000, 1, 1, c.getTime(), ""));
		// Mode 1 averages the reports of the same kind: (3000 + 1000) / 2 = 2000 for km 19, (30000
		// + 10000) / 2 = 20000 for km 320, and km 2 = 22000.
		ok(Budget.insert(Budget.MonthBudget, today, 1, 0));
		Budget b = new Budget(Budget.MonthBudget, today);
		assertEquals(2000, b.getKmSum(19));
		assertEquals(20000, b.getKmSum(320));
		assertEquals(22000, b.getKmSum(2));
	}

	@Test
	public void budgetSetKmSumOnlyOnLeavesAndKeepsParentAndTotal() {
		ok(Budget.insert(Budget.MonthBudget, today, 0, 0));
		Budget b = new Budget(Budget.MonthBudget, today);
		assertEquals("必须是叶科目!", b.setKmSum(3, 100));
		assertEquals("金额错误！", b.setKmSum(19, -1));
		ok(b.setKmSum(19, 5000));
		ok(b.setKmSum(20, 2000));
		// Setting km 19 a second time replaces 5000 with 4000. Parents are totalled from the
		// current leaves: km 3 = 4000 + 2000 = 6000, km 2 is also 6000, and km 1 holds only km
		// 275's 9000.
		ok(b.setKmSum(19, 4000));
		ok(b.setKmSum(275, 9000));
		Budget saved = new Budget(Budget.MonthBudget, today);
		assertEquals(4000, saved.getKmSum(19));
		assertEquals(6000, saved.getKmSum(3));
		assertEquals(6000, saved.getKmSum(2));
		assertEquals(9000, saved.getKmSum(1));
	}

	@Test
	public void budgetAlertListAndDelete() {
		new Deposit(1).addSum(100000);
		ok(Audit.insert(19, 3000, 1, 1, now, ""));
		ok(Budget.insert(Budget.MonthBudget, today, 0, 0));
		Budget b = new Budget(Budget.MonthBudget, today);
		ok(b.setKmSum(19, 5000));
		assertEquals("科目：早午晚餐\n本月预算:50.00\n实际发生:30.00", Budget.getBudgetAlert(19, now));
		FinanceAdapter a = adapter();
		b.fillListOfBudget(a, 3, index);
		assertArrayEquals(new String[] { "早午晚餐", "50.00", "30.00" }, row(a, 1));
		assertEquals(Integer.valueOf(19), index.get(1));
		// Once the month budget is deleted the alert is empty. When a year budget exists, the
		// alert reports that budget instead, here at 0.00.
		ok(Budget.delete(b.id));
		assertEquals("", Budget.getBudgetAlert(19, now));
		ok(Budget.insert(Budget.YearBudget, today, 0, 0));
		assertTrue(Budget.getBudgetAlert(19, now).contains("本年预算:0.00"));
	}

	@Test
	public void planInsertModifyAlertListAndDelete() {
		new Deposit(1).addSum(100000);
		ok(Audit.insert(20, 3000, 1, 1, now, ""));
		ok(Plan.insert(20, 5000));
		assertEquals("该科目计划已经存在！", Plan.insert(20, 1));
		// While 3000 spent is under the 5000 limit, the alert only warns. After the limit drops to
		// 3000, an equal amount already counts as over the limit.
		assertTrue(Plan.getPlanAlert(20, now).endsWith("\n请注意本科目的消费"));
		ok(Plan.modify(20, 3000));
		assertEquals("科目：烟酒茶\n计划限额：30.00\n实际发生：30.00\n计划限额超支", Plan.getPlanAlert(20, now));
		FinanceAdapter a = adapter();
		Plan.fillList(a, index);
		assertArrayEquals(new String[] { "烟酒茶", "30.00" }, row(a, 1));
		ok(Plan.delete(20));
		assertEquals("", Plan.getPlanAlert(20, now));
	}

	@Test
	public void planRefusesASeventeenthPlan() {
		// Sixteen plans, for km 19 to 34, are accepted, and the seventeenth is refused.
		for (int km = 19; km < 35; km++)
			ok(Plan.insert(km, 100));
		assertEquals("理财计划数目达到上限！", Plan.insert(35, 100));
	}

	// ---- 6. trips and projects ----

	@Test
	public void evectionAuditsMoveDepositAndFinishBooksSurplusAs294() {
		new Deposit(1).addSum(100000);
		Evection e = newEntry(Evection.EVECTION);
		ok(e.insertAudit(2, 50000, 1, "借款", now));
		assertEquals(50000, account(5));
		ok(e.insertAudit(20, 30000, 1, "机票", now));
		ok(e.insertAudit(3, 30000, 1, "报销", now));
		ok(e.insertAudit(21, 8000, 1, "补助", now));
		ok(e.insertAudit(4, 50000, 1, "还款", now));
		// 108000 = 100000 + 50000 (type 2) - 30000 (type 20) + 30000 (type 3) + 8000 (type 21) -
		// 50000 (type 4). Account 5 goes up with the type-2 entry and back to 0 with the type-4
		// entry.
		assertEquals(108000, cash());
		assertEquals(0, account(5));
		ok(e.finish("结束", now));
		Audit a = new Audit(last("audit"));
		assertEquals(294, a.kmid);
		// The surplus 8000 = 30000 + 8000 paid in - 30000 paid out; the type 2 and type 4 entries
		// cancel each other.
		assertEquals(8000, a.sum);
		assertEquals(8000, month(294));
		assertTrue(new Evection(e.id).isFinished());
	}

	@Test
	public void evectionLossFinishesWithAudit273AndEndDateFollowsAudits() {
		new Deposit(1).addSum(100000);
		Evection e = newEntry(Evection.EVECTION);
		assertEquals(FDate.now(), e.getEndDate());
		Date earlier = new Date(now.getTime() - 3 * 86400000L);
		ok(e.insertAudit(6, 12000, 1, "住宿", earlier));
		// The end date is today while there are no entries; after that it follows the latest
		// entry, three days back.
		assertEquals(new FDate(earlier), e.getEndDate());
		ok(e.finish("", now));
		Audit a = new Audit(last("audit"));
		// With only 12000 spent, finishing books that amount under km 273 and moves the end date
		// to the day of finishing.
		assertEquals(273, a.kmid);
		assertEquals(12000, a.sum);
		assertEquals(today, new Evection(e.id).getEndDate());
	}

	@Test
	public void evectionRefusesFinishWithOpenLoanAndDeleteWithAudits() {
		Evection e = newEntry(Evection.EVECTION);
		ok(e.insertAudit(2, 10000, 1, "", now));
		assertEquals("借款没有还清,不能结束！", e.finish("", now));
		assertEquals("未结束并且存在出差流水,不允许删除！", e.delete());
		// The 10000 from the type-2 entry is the only money in deposit 1, so a 20000 entry is
		// refused.
		assertEquals("余额不足！", e.insertAudit(5, 20000, 1, "", now));
		ok(e.insertAudit(4, 10000, 1, "", now));
		ok(e.finish("", now));
		ok(new Evection(e.id).delete());
		// A finished trip that has entries is kept with flag -1, while an open trip with no
		// entries is removed outright.
		assertEquals(-1, new Evection(e.id).flag);
		Evection empty = newEntry(Evection.EVECTION);
		ok(empty.delete());
		assertEquals(0, count("evection", "id=?", empty.id));
	}

	@Test
	public void projectSubjectsIncomeAndStatList() {
		new Deposit(1).addSum(100000);
		Evection p = newEntry(Evection.PROJECT);
		ok(p.addProjectkm(1, "赞助"));
		assertEquals("名称不能含逗号!", p.addProjectkm(1, "门票,餐"));
		ok(p.insertAudit(5, 20000, 1, "场地", now));
		ok(p.insertAudit(25, 50000, 1, "赞助", now));
		// 130000 = 100000 - 20000 (type 5) + 50000 (type 25).
		assertEquals(130000, cash());
		assertEquals("科目被使用,不能删除!", p.deleteProjectKm(25));
		ok(p.deleteProjectKm(6));
		Evection saved = new Evection(p.id);
		// Deleting the unused subject empties its slot in projectkm instead of removing the slot.
		assertEquals("", saved.projectkm[1]);
		FinanceAdapter a = adapter();
		saved.fillStatList(a, index);
		assertArrayEquals(new String[] { "场地费", "200.00" }, row(a, 1));
		assertArrayEquals(new String[] { "赞助", "500.00" }, row(a, 4));
		// The last row is the balance: 500.00 - 200.00 = 300.00.
		assertArrayEquals(new String[] { "目前结余", "300.00" }, row(a, a.getCount() - 1));
	}

	// ---- faults in the rules these jobs rest on ----

	// Audit.modify: lowering a received gift must not overdraw the account it was paid into,
	// just as Audit.deleteWithForce refuses to take back money already spent.
	@Test
	public void favorIncomeModifyCannotOverdrawDeposit() {
		ok(Favor.insert(16, 1, 50000, 1, 1, now, ""));
		ok(Audit.insert(19, 40000, 1, 1, now, ""));
		assertEquals("余额不足！", new Favor(last("favor")).delete());
		assertEquals("余额不足！", new Favor(last("favor")).modify(16, 1, 20000, 1, 1, now, ""));
		// After 40000 is spent only 10000 is left, too little to take back 50000 or 30000, so both
		// calls are refused and cash stays at 10000.
		assertEquals(10000, cash());
	}

	@Test
	public void assetPartPayPaysOffTheAsset() {
		new Deposit(1).addSum(100000);
		ok(Asset.insert(30000, 80000, 1, now, "房", ""));
		Asset a = new Asset(last("asset"));
		// Only the first amount, 30000, was paid at purchase, leaving 70000, so a 90000 part
		// payment is refused.
		assertEquals("余额不足！", a.partPay(90000, 1, now));
		ok(a.partPay(50000, 1, now));
		assertEquals(0, month(318));
		assertEquals(20000, cash());
		// 80000 = 30000 + 50000 paid; nothing is booked under km 318, and the flag stays at 0.
		assertEquals(80000, account(12));
		assertEquals(0, new Asset(a.id).flag);
	}

	// Funds.profit: a cash dividend is holding income, as for stocks and bonds; its undo
	// (InvestAudit TFundsProfitCash) takes it back out of income.
	@Test
	public void fundsCashProfitCountsInHoldingIncome() {
		new Deposit(1).addSum(100000);
		ok(Funds.buy(10000, 100000, 100000, 0, 1, now, "000001", "华夏"));
		Funds f = new Funds(last("funds"));
		ok(f.profit(10000, 2000, now));
		// The 2000 dividend raises the fund's income, and the single undo takes it back to 0.
		assertEquals(2000, new Funds(f.id).income);
		undoLastInvestAudits(1);
		assertEquals(0, new Funds(f.id).income);
	}
}
