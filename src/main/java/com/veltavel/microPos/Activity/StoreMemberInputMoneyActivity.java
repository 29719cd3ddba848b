/*
 * On-screen calculator that builds a cash amount and passes it to the member phone step. Digit and
 * operator buttons append to the expression in tvResult. After each digit, calculate folds the
 * last stored total with the number typed since the last operator, and orderMoney shows the
 * running total to two decimals plus a trailing space. Pressing an operator pushes that total and
 * the operator onto two parallel stacks. Rollback pops them again when it removes an operator.
 * Confirm parses orderMoney, checks range and network, then opens StoreVipPhoneActivity.
 */
package com.veltavel.microPos.Activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltavel.microPos.Network.NetWorkUtil;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ActivityStack;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class StoreMemberInputMoneyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The listeners read each button's label, not its position here, so the order in this array
     * does not decide the digit entered.
     */
    private Button[] btnNum = new Button[11];//数字按钮  0 - 9 小数点
    private Button[] btnCommand = new Button[4];// 符号按钮  加减乘除
    /**
     * Operator used to find where the current number starts in tvResult. While it is "=",
     * lastIndexOf finds nothing and the whole text is treated as one number.
     */
    private String lastCommand = "="; //上次操作的符号按钮
    private TextView orderMoney; //订单金额
    private double result = 0;//计算结果
    /**
     * True until the first digit is accepted, and set again by clear and by rolling back to a
     * single character. While it is true, no operator has any effect.
     */
    private boolean firstFlag = true;//true表示第一次输入

    /**
     * Works with listCommand as paired stacks: entry i is the running total at the moment operator
     * i was pressed. Both are pushed and popped together.
     */
    private ArrayList<Double> listResult = new ArrayList<>();//存放上次计算的结果
    private ArrayList<String> listCommand = new ArrayList<>();//存放操作的符号按钮
    private TextView tvResult;//结果框
    private double orderAmount;

    @Override
    protected void setView() {
        setContentView(R.layout.cash_calculator_activity);
        ActivityStack.getInstanse().addCashierActivity(this);
    }

    @Override
    protected void initView() {
        //toolbar
        initToolbars();
        btnCommand[0] = (Button) findViewById(R.id.btn_calculator_plus);
        btnCommand[1] = (Button) findViewById(R.id.btn_calculator_minus);
        btnCommand[2] = (Button) findViewById(R.id.btn_calculator_multiply);
        btnCommand[3] = (Button) findViewById(R.id.btn_calculator_division);
        btnNum[0] = (Button) findViewById(R.id.btn_calculator_one);
        btnNum[1] = (Button) findViewById(R.id.btn_calculator_two);
        btnNum[2] = (Button) findViewById(R.id.btn_calculator_three);
        btnNum[3] = (Button) findViewById(R.id.btn_calculator_four);
        btnNum[4] = (Button) findViewById(R.id.btn_calculator_five);
        btnNum[5] = (Button) findViewById(R.id.btn_calculator_six);
        btnNum[6] = (Button) findViewById(R.id.btn_calculator_seven);
        btnNum[7] = (Button) findViewById(R.id.btn_calculator_eight);
        btnNum[8] = (Button) findViewById(R.id.btn_calculator_nine);
        btnNum[9] = (Button) findViewById(R.id.btn_calculator_zero);
        btnNum[10] = (Button) findViewById(R.id.btn_calculator_point);
        orderMoney = (TextView) findViewById(R.id.tv_calculator_order_money);
        tvResult = (TextView) findViewById(R.id.tv_calculator_result);
        tvResult.setText("0");
        //清除
        Button btnClear = (Button) findViewById(R.id.btn_calculator_clear);
        btnClear.setOnClickListener(this);
        Button btnBack = (Button) findViewById(R.id.btn_calculator_back);//返回
        btnBack.setOnClickListener(this);
        Button btnRollBack = (Button) findViewById(R.id.btn_calculator_rollback);//回滚
        btnRollBack.setOnClickListener(this);
        View btnConfirmMoney = findViewById(R.id.btn_calculator_confirm_money);
        btnConfirmMoney.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //按钮对应的点击事件
        initNumberAction();
        ActivityStack.getInstanse().addCashierActivity(this);
    }

    @Override
    protected void formatContent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_calculator_clear:  //清除

                // Resets the display, the totals, the stacks and the input state together, so the
                // next digit starts a fresh expression.
                tvResult.setText("0");
                orderMoney.setText("0.00 ");
                result = 0;//清除计算结果
                firstFlag = true;
                lastCommand="=";
                listResult.clear();//清除上次计算结果
                listCommand.clear();//清除上次操作的符号
                break;
            case R.id.btn_calculator_back: //返回
                finish();
                break;

            case R.id.btn_calculator_rollback: //回滚
                // Removes the last character of the expression. Down to one character, it resets
                // to "0" instead and skips the recalculation below, because newResultStr stays
                // null.
                String nowResultStr = tvResult.getText().toString();//获取当前结果框的内容
                String newResultStr = null;//新result框的内容
                int indexOf;//上次操作符号在文本中的位置
                if (nowResultStr.length() > 1) {
                    newResultStr = nowResultStr.substring(0, nowResultStr.length() - 1);
                    tvResult.setText(newResultStr);
                } else {  //只剩一个字符时恢复为0
                    tvResult.setText("0");
                    orderMoney.setText("0.00 ");
                    firstFlag = true;
                }
                //判断最后一个字符是否为操作符号
                if (whetherCommand(nowResultStr)) {
                    listResult.remove(listResult.size() - 1);
                    listCommand.remove(listCommand.size() - 1);
                }

                //操作
                if (newResultStr != null) {
                    if (listCommand.size() != 0) {
                        indexOf = newResultStr.lastIndexOf(listCommand.get(listCommand.size() - 1));
                    } else {
                        indexOf = -1;
                    }
                    // Example: rolling back "65+5" leaves "65+". The text after the last "+" is
                    // empty, so orderMoney shows the stored 65 as "65.00 ". Rolling back again
                    // removes "+", pops both stacks and recalculates 65 from zero.
                    if (newResultStr.substring(indexOf + 1).equals("")) {
                        if (listResult.size() != 0)
                            orderMoney.setText(String.format(Locale.US, "%.2f", listResult.get(listResult.size() - 1)) + " ");
                        else
                            orderMoney.setText("0.00 ");
                        //若是最后一位是+ -这种情况，则可以不进行计算

                    } else {
                        if (listResult.size() != 0)
                            calculate(listResult.get(listResult.size() - 1), Double.valueOf(newResultStr.substring(indexOf + 1)));
                        else
                            calculate(0, Double.valueOf(newResultStr.substring(indexOf + 1)));
                    }
                }
                break;

            case R.id.btn_calculator_confirm_money:  //确定
                // Trimming drops the trailing space. Non-numeric text in orderMoney lands in the
                // catch and only shows a toast.
                String str = orderMoney.getText().toString().trim();
                try {
                    orderAmount = Double.parseDouble(str);
                    // Parses, then reformats with at most two decimals using a point, so "12.50"
                    // becomes 12.5 before the range checks.
                    DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                    orderAmount = Double.parseDouble(df.format(orderAmount));
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                    WinToast.toast(context, ValuesUtil.getStringResources(context, R.string.calc_moeny_error));
                    break;
                }
                if (orderAmount <= 0) {
                    WinToast.toast(context, ValuesUtil.getStringResources(context, R.string.calc_moeny_more_zero));
                    break;
                }
                // Amounts must be above zero and at most 9999999. Each failed check shows its own
                // message and stops without opening the next screen.
                if (orderAmount > 9999999.0) {
                    WinToast.toast(context, ValuesUtil.getStringResources(context, R.string.calc_moeny_maxSeven));
                    break;
                }
                if (!NetWorkUtil.checkNetWork(this)) {
                    WinToast.toast(context, ValuesUtil.getStringResources(context, R.string.network_connection_exception));
                    break;
                }
                // The next screen receives the amount under the "orderMoney" key.
                Bundle bundle = new Bundle();
                bundle.putDouble("orderMoney", orderAmount);
                openActivity(StoreVipPhoneActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * 根据符号进行计算
     *
     * @param x：上一次计算的结果
     * @param y：本次输入的数
     */
    private void calculate(double x, double y) {
        // Applies the operator on top of listCommand, not the field's earlier value. With an empty
        // stack the operator is "=" and the result is simply y, so "65" shows 65.00.
        result = x;//记录上次计算的结果
        //初始的时候lastCommand为"=";
        if (listCommand.size() != 0) {
            lastCommand = listCommand.get(listCommand.size() - 1);
        } else {
            lastCommand = "=";
        }
        // Example: with 65 stored and "+" on the stack, typing 5 gives 65 + 5 = 70, shown as
        // "70.00 ".
        if (lastCommand.equals("+")) {
            result += y;
        } else if (lastCommand.equals("-")) {
            result -= y;
        } else if (lastCommand.equals("×")) {
            result *= y;
        } else if (lastCommand.equals("÷")) {
            result /= y;
        } else {
            result = y;
        }

        // Dividing by zero gives infinity, and 0 ÷ 0 gives NaN. Each shows its own label, and
        // CommandAction then refuses further operators.
        if (Double.isInfinite(result)) {
            orderMoney.setText(ValuesUtil.getStringResources(context, R.string.calc_moeny_infinity));
        } else if (Double.isNaN(result)) {
            orderMoney.setText(ValuesUtil.getStringResources(context, R.string.calc_moeny_negative));
        } else {
            // The trailing space is relied on: CommandAction removes the last character before
            // parsing this text, which is why it is written with a point whatever the locale.
            orderMoney.setText(String.format(Locale.US, "%.2f", result) + " ");
        }

    }

    //判断str的最后一个字符是否为操作符号
    private boolean whetherCommand(String str) {
        // Compares only the last character against the four operator labels, which must match the
        // operator buttons' text exactly.
        return (str.substring(str.length() - 1).equals("+") || str.substring(str.length() - 1).equals("-")
                || str.substring(str.length() - 1).equals("×") || str.substring(str.length() - 1).equals("÷"));
    }

    //数字按钮监听器，实现数字按钮的功能
    private class NumberAction implements View.OnClickListener {
        public void onClick(View view) {
            Button btn = (Button) view;
            String input = btn.getText().toString();

            // The first key cannot be a point. A "0" in tvResult is cleared first so the digit
            // replaces it instead of following it.
            if (firstFlag) {  //当首次输入时
                if (input.equals(".")) {
                    return;  //首次输入不能输小数点
                }

                if (tvResult.getText().toString().equals("0")) {  //0的情况直接赋值为输入
                    tvResult.setText("");
                }
                firstFlag = false;  //改变状态
            } else {  //非首次输入时
                String editTextStr = tvResult.getText().toString();//获取当前结果框的内容
                // The number being typed is the text after the last lastCommand. For "65+5" that
                // is "5", and an empty string right after an operator.
                int indexOf = editTextStr.lastIndexOf(lastCommand);//获取“操作符号“在文本中最后位置
                String str = editTextStr.substring(indexOf + 1); //65+5 - 获取最后输入的数字"5"
                // A point is refused when no digit has followed the operator, when the current
                // number already has one, or when the whole text is "-".
                if (("").equals(str) && input.equals(".")) { //第一次点击小数点的情况，禁用小数点
                    return;
                } else if (str.indexOf(".") != -1 && ".".equals(input)) { //禁用除第一次输入外后来输入的小数点
                    return;
                } else if ((editTextStr).equals("-") && input.equals(".")) { //失败回滚的情况下点击小数点的禁用情况
                    return;
                } else if ((editTextStr).equals("0") && !input.equals(".")) {
                    return;
                }

            }

            // Parsing accepts a trailing point, so "5." evaluates as 5.0.
            String str = tvResult.getText().toString() + input; //新的文本内容
            int indexOf = str.lastIndexOf(lastCommand);  //新文本中上次操作符号的位置
            tvResult.setText(str);

            // With no operator in the text, the whole expression is one number, combined with the
            // last stored total or with zero.
            if (indexOf == -1) { //当最后面没有操作符号时 65+6
                if (listResult.size() != 0)
                    calculate(listResult.get(listResult.size() - 1), Double.parseDouble(str)); //计算第一个数字 -65
                else
                    calculate(0, Double.parseDouble(str));
            } else {//操作符号之后有数字时，用上次结果与该数字计算
                // Otherwise the digits after the operator are combined with the total stored when
                // that operator was pressed.
                calculate(listResult.get(listResult.size() - 1), Double.parseDouble(str.substring(indexOf + 1)));
            }
        }
    }

    //按钮监听器，实现加减乘除按钮功能
    private class CommandAction implements View.OnClickListener {
        public void onClick(View view) {
            Button btn = (Button) view;
            String command = (String) btn.getText();//获得当前输入的符号
            if (firstFlag) {  //第一次点击加减乘除的情况
                if (command.equals("-"))
                    return;
            } else { //大于第一次的情况
                String str = tvResult.getText().toString();
                //当str最后一个字符不是操作符的情况
                if (str.substring(str.length() - 1).matches("^[0-9]+$")) {

                    lastCommand = command;//获取当前的符号

                    String str1 = orderMoney.getText().toString();
                    // Refuses the operator while orderMoney shows the infinity or NaN label, since
                    // that text would not parse below.
                    if (str1.equals(ValuesUtil.getStringResources(context, R.string.calc_moeny_infinity)) || str1.equals(ValuesUtil.getStringResources(context, R.string.calc_moeny_negative))) {
                        return;
                    }

                    // Strips the trailing space that calculate appends, then stores the displayed
                    // total as the left operand for the next number.
                    listResult.add(Double.parseDouble(str1.substring(0, str1.length() - 1)));//与上次操作的符号分别添加到list中
                    listCommand.add(command);
                    str = tvResult.getText().toString() + command;//文本中添加当前的符号
                    tvResult.setText(str);
                }
            }
        }
    }

    /**
     * Relies on initView having filled both arrays. A null entry would fail at setOnClickListener.
     */
    public void initNumberAction() {
        NumberAction numberAction = new NumberAction();
        CommandAction commandAction = new CommandAction();

        for (Button btn : btnNum) {
            btn.setOnClickListener(numberAction);  //给每个数字按键添加监听
        }

        for (Button btn : btnCommand) {
            btn.setOnClickListener(commandAction);//给每个符号按键添加监听
        }
    }

    private void initToolbars() {
        Toolbar toolbar = initToolBar();
        setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.calc_title));
        setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.cashier_money);
        // The toolbar action opens ReconciliationActivity without extras, and returning true marks
        // the click as handled.
        toolbar.getMenu().findItem(R.id.action_notification).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                openActivity(ReconciliationActivity.class, null);
                return true;
            }
        });
    }

}
