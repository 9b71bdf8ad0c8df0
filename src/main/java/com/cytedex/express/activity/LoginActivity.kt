/*
 * Local sign-up and sign-in, with one account kept in preferences. The screen shows either the
 * register or the login panel, and the text links switch between them. Registration stores a name,
 * a random salt and a salted password hash. Login recomputes the hash with the stored salt and
 * compares. Both paths set is_login and move on to PriceActivity.
 */
package com.cytedex.express.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.cytedex.express.R
import com.cytedex.express.utils.PreferencesUtil
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

class LoginActivity : BaseActivity() {
    private val backImg : ImageView by lazy { findViewById(R.id.back_img) }
    private val regLayout : LinearLayout by lazy { findViewById(R.id.reg_layout) }
    private val regName : EditText by lazy { findViewById(R.id.reg_name) }
    private val regPwd : EditText by lazy { findViewById(R.id.reg_pwd) }
    private val regPwdR : EditText by lazy { findViewById(R.id.reg_pwd_r) }
    private val regBtn : Button by lazy { findViewById(R.id.reg_btn) }
    private val haveAccountTxt : TextView by lazy { findViewById(R.id.have_account_txt) }
    private val loginLayout : LinearLayout by lazy { findViewById(R.id.login_layout) }
    private val loginName : EditText by lazy { findViewById(R.id.login_name) }
    private val loginPwd : EditText by lazy { findViewById(R.id.login_pwd) }
    private val loginBtn : Button by lazy { findViewById(R.id.login_btn) }
    private val noAccountTxt : TextView by lazy { findViewById(R.id.no_account_txt) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        initLoginView()

        backImg.setOnClickListener {
            finish()
        }

        haveAccountTxt.setOnClickListener {
            initLoginView()
        }

        noAccountTxt.setOnClickListener {
            initRegView()
        }
    }

    /**
     * Each call sets a fresh click listener on regBtn, replacing the earlier one, so switching
     * panels repeatedly leaves exactly one handler.
     */
    public fun initRegView(){
        regLayout.visibility = View.VISIBLE //注册Layout
        loginLayout.visibility = View.GONE

        regBtn.setOnClickListener {
            val name = regName.text.toString()
            val pwd = regPwd.text.toString()
            val pwdr = regPwdR.text.toString()
            // Only the name and the first password are checked for emptiness. An empty repeat
            // field then fails the equality check instead.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)){
                Toast.makeText(this@LoginActivity,
                    "用户名或密码不可为空",Toast.LENGTH_LONG).show()
            }else if (pwd != pwdr){
                Toast.makeText(this@LoginActivity,
                    "两次密码输入不一致",Toast.LENGTH_LONG).show()
            }else{
                // 16 random bytes give a 24-character Base64 salt. A new salt is made for each
                // registration, so the same password stores a different hash each time.
                val salt = Base64.encodeToString(ByteArray(16).also { SecureRandom().nextBytes(it) }, Base64.NO_WRAP)
                PreferencesUtil.saveValue("account_name",name)
                PreferencesUtil.saveValue("account_salt",salt)
                PreferencesUtil.saveValue("account_pwd",hashPwd(pwd, salt))
                // The flag is set before leaving the screen. Login success sets the same flag, so
                // other screens can treat both paths alike.
                PreferencesUtil.saveValue("is_login",true)
                Toast.makeText(this@LoginActivity,
                    "用户注册成功~",Toast.LENGTH_LONG).show()
                //注册成功,跳转购买会员
                jumpBuyActivity()
            }
        }
    }

    /**
     * Shown first from onCreate. Like initRegView, it rebinds its button listener on every call.
     */
    public fun initLoginView(){
        regLayout.visibility = View.GONE
        loginLayout.visibility = View.VISIBLE //登录Layout

        loginBtn.setOnClickListener {
            val name = loginName.text.toString()
            val pwd = loginPwd.text.toString()
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)){
                Toast.makeText(this@LoginActivity,
                    "用户名或密码不可为空",Toast.LENGTH_LONG).show()
            }else{
                var preName = PreferencesUtil.getString("account_name")
                var prePwd = PreferencesUtil.getString("account_pwd")
                // The name is compared as plain text, while the password is hashed with the stored
                // salt before comparing. The stored hash was built from the same salt string in
                // initRegView.
                if (name == preName && hashPwd(pwd, PreferencesUtil.getString("account_salt")) == prePwd){
                    PreferencesUtil.saveValue("is_login",true)
                    //登录成功,跳转购买会员
                    jumpBuyActivity()
                }else{
                    Toast.makeText(this@LoginActivity,
                        "用户名与密码不匹配,请重新输入",Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /** The password as it is kept: a salted PBKDF2 hash, never the text itself. */
    private fun hashPwd(pwd: String, salt: String): String {
        // The salt is passed as the bytes of its Base64 text, not the decoded random bytes.
        // Registration and login both do this, so the hashes match. The call uses 10000 iterations
        // and a 256-bit key.
        val spec = PBEKeySpec(pwd.toCharArray(), salt.toByteArray(), 10000, 256)
        // A 256-bit key is 32 bytes, so the stored value is 44 Base64 characters. NO_WRAP keeps it
        // a single line, so it compares exactly against the saved string.
        return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded, Base64.NO_WRAP)
    }

    /**
     * Finishing after startActivity removes this screen from the back stack, so pressing back on
     * the price screen does not return to login.
     */
    public fun jumpBuyActivity(){
        var intent = Intent(this,PriceActivity::class.java)
        startActivity(intent)
        finish()
    }
}
