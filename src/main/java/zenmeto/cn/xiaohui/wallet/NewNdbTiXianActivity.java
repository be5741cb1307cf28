/*
 * Withdrawal screen for the wallet: it receives the withdrawable amount in a NewNdbCashBean, shows
 * it as the balance, and lets the user type an amount on a custom money keyboard. A text-change
 * subscription, the bank-card radio button and the all-amount click each decide whether the
 * keyboard's done key is enabled. Pressing done checks the amount against the cash-out money, then
 * pay() checks the stored pay-password flag, the minimum and the network before opening
 * NdbPayDialog. A result flag of 0 from that dialog closes the screen.
 */
package zenmeto.cn.xiaohui.wallet;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding3.widget.RxTextView;
import com.lanvalor.xhcommonlib.helper.KeyboardHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.system.BaseNdbBizActivity;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.filter.CashierInputFilter;
import zenmeto.cn.xiaohui.wallet.bean.NdbPayParam;
import zenmeto.cn.xiaohui.wallet.bean.NewNdbCashBean;
import zenmeto.cn.xiaohui.wallet.helper.NdbConfigHelper;
import zenmeto.cn.xiaohui.widget.MoneyKeyboardView;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.NetworkStateUtils;

public class NewNdbTiXianActivity extends BaseNdbBizActivity  implements CompoundButton.OnCheckedChangeListener {
  /**
   * Locale.US keeps '.' as the decimal separator, so the balance text it produces can be parsed
   * back with Double.parseDouble in pay() and allClick(); for example "12.5" is shown as 12.50.
   */
  private DecimalFormat decimalFormat =new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
  /**
   * Compared against doubles; widened, 0.01f is slightly below 0.01, so an input of exactly 0.01
   * still passes the >= checks.
   */
  private static final float  MIN_TI_XIAN_MONEY=0.01f;
  @BindView(R.id.ndb_tixian_et)
  EditText ndbTixianEt;

  @BindView(R.id.checkbox_yhk)
  RadioButton checkBoxYhk;
  @BindView(R.id.tixian_balance)
  TextView tixianBalance;
  @BindView(R.id.tixian_balance_title)
  TextView tixianBalanceTitle;
  @BindView(R.id.shouxufei_tv)
  TextView shouxufeiTv;
  @BindView(R.id.card_tv_code)
  TextView cardTvCode;
  @BindView(me.jessyan.art.R.id.tvTitle)
  TextView tvTitle;
  @BindView(me.jessyan.art.R.id.llBack)
  LinearLayout llBack;
  @BindView(R.id.keyboard_view)
  MoneyKeyboardView mKeyboardView;

  private KeyValueDao dao;


  private NewNdbCashBean newNdbCashBean;


  /**
   * The bean is passed under the key that initData() reads back with getSerializableExtra.
   */
  public static void start(Context context,NewNdbCashBean newNdbCashBean){
    Intent intent=new Intent(context,NewNdbTiXianActivity.class);
    intent.putExtra("NewNdbCashBean_key",newNdbCashBean);
    context.startActivity(intent);
  }

  private KeyboardHelper keyboardHelper=new KeyboardHelper();
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_new_ndb_tixian);
    ButterKnife.bind(this);
    reloadPrimaryColor(getResources().getColor(R.color.pay_orange));
    // Named key-value store whose pay-password flag pay() reads.
    dao = KeyValueDao.getDao("ndb_pay");
    initData();
    initView();
  }

  private void initData(){
    newNdbCashBean= (NewNdbCashBean) getIntent().getSerializableExtra("NewNdbCashBean_key");

    // Without the extra an empty bean is used; its cash-out money is null-checked at each use, so
    // the balance then shows 0.0 and done is refused.
    if(newNdbCashBean==null){
      newNdbCashBean=new NewNdbCashBean();
    }


    InputFilter[] filters = { new CashierInputFilter(true)};
    ndbTixianEt.setFilters(filters);
    keyboardHelper.attachKeyboard(mKeyboardView, new Keyboard(this, R.xml.money_keyboard));
    keyboardHelper.attachEditTextView(ndbTixianEt);
    // Runs on every edit: empty text or text that Double.parseDouble rejects (caught below)
    // disables done; otherwise done is enabled only when the amount reaches the minimum and the
    // bank-card option is checked.
    compositeDisposable.add(RxTextView.textChanges(ndbTixianEt).subscribe(charSequence -> {
      try {
        if(!TextUtils.isEmpty(charSequence.toString().trim())){
          double sumAmount=Double.parseDouble(charSequence.toString().trim());
          serviceCharge();
          if(sumAmount>=MIN_TI_XIAN_MONEY&&checkBoxYhk.isChecked()) {
            mKeyboardView.setPayable(true);
          }else{
            mKeyboardView.setPayable(false);
          }

        }else{
          mKeyboardView.setPayable(false);

        }
      }catch (Exception e){
        e.printStackTrace();
        mKeyboardView.setPayable(false);
      }

    }));



    keyboardHelper.setKeyCallback(key->{
     if(key==-4){//点击完成
       // Even with done enabled, an amount above the cash-out money, say 10.01 against "10.00", or
       // a missing cash-out money shows a toast and stops before pay().
       if(mKeyboardView.isPayAble()){
         double value = Double.parseDouble(ndbTixianEt.getText().toString().trim());
         if(newNdbCashBean.getCashOutMoney()==null||value>Double.valueOf(newNdbCashBean.getCashOutMoney())){
           ToastUtil.getInstance().showToast(getResources().getString(R.string.ndb_tixian_money_not_enough));
           return null;
         }

         pay();

       }
     }
     return null;
    });

  }
  private void pay() {
    // The flag is stored per user under the IM user id plus "_PayPassword"; when it is absent or
    // false the guide dialog is shown and no payment starts.
    String userPassWordKey = UserService.getInstance().getCurrentUser().getImUser() + "_PayPassword";
    boolean userPassWord = dao.getBoolean(userPassWordKey, false);
    if (!userPassWord) {
      showNdbGuideDialog();
      return;
    }
    double value = Double.parseDouble(ndbTixianEt.getText().toString().trim());
    if (value < MIN_TI_XIAN_MONEY) {
      showToast(getResources().getString(R.string.ndb_tixian_input_hint));
      return;
    }

    if (!NetworkStateUtils.isConnected(mContext.getApplicationContext())) {
      ToastUtil.getInstance().showToast(getResources().getString(R.string.net_error_new));
      return;
    }

    // The amount is parsed again from the untrimmed field text and the balance from the formatted
    // label, which is why that label must stay parseable.
    NdbPayParam info =new NdbPayParam();
    info.setAmount(Double.parseDouble(ndbTixianEt.getText().toString()));
    info.setFrom(2);
    info.setNdbVersion(1);
    double balance=Double.parseDouble(tixianBalance.getText().toString().trim());
    info.setBalance(balance);

    // Whatever the result, the loading dialog is dismissed and the keyboard re-enabled; only flag
    // 0 finishes the activity.
    NdbPayDialog payDialog=  NdbPayDialog.newInstance(this, info, (payResultFlag, data) -> {
      dismissLoadingDialog();
      mKeyboardView.setEnabled(true);
      if (0 == payResultFlag) {
        finish();
      }
    });
    payDialog.show(getSupportFragmentManager(),"");

  }
  private void initView(){
    tvTitle.setText(getResources().getString(R.string.ndb_tixian));
    checkBoxYhk.setOnCheckedChangeListener(this);

    // A missing card id is replaced by an empty string before it is formatted into the label.
    String cardId=NdbConfigHelper.getInstance().getAuthInfoBean().getCardId();
    cardTvCode.setText(getResources().getString(R.string.user_bankcard_tixian, TextUtils.isEmpty(cardId)?"":cardId));

    if(newNdbCashBean!=null&&newNdbCashBean.getCashOutMoney()!=null){
      tixianBalance.setText(decimalFormat.format(Double.valueOf(newNdbCashBean.getCashOutMoney())));
    }else{
      tixianBalance.setText("0.0");
    }
  }
  @OnClick(me.jessyan.art.R.id.llBack)
  public void back() {
    finish();
  }
  @OnClick(R.id.all_tv)
  public void allClick(){
    // Fills the field with the whole displayed balance and moves the cursor to its end; setting
    // the text also fires the text-change subscription, which recomputes the done state by its own
    // rule.
    String balance=tixianBalance.getText().toString().trim();
    if(balance==null){
      return;
    }
    double value = Double.parseDouble(balance);
    if(value>=MIN_TI_XIAN_MONEY&&checkBoxYhk.isChecked()) {
      mKeyboardView.setPayable(true);
    }else{
      mKeyboardView.setPayable(false);
    }
    ndbTixianEt.setText(balance);
    ndbTixianEt.setSelection(balance.length());
  }
  private void serviceCharge() {
    // No service charge is computed.
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
    // Empty input counts as 0, so toggling with no amount disables done; otherwise the amount must
    // be above the minimum and not above the cash-out money, e.g. 5 against "10.00" while checked
    // enables it.
    String ndbTiXianNum=ndbTixianEt.getText().toString().trim();
    if(TextUtils.isEmpty(ndbTiXianNum)){
      ndbTiXianNum="0";
    }
    double sumAmount = Double.parseDouble(ndbTiXianNum);
    if(checked&&sumAmount>MIN_TI_XIAN_MONEY&&newNdbCashBean.getCashOutMoney()!=null&&sumAmount<=Double.parseDouble(newNdbCashBean.getCashOutMoney())){
      mKeyboardView.setPayable(true);
    } else{
      mKeyboardView.setPayable(false);
    }
  }
}
