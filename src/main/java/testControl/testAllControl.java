/*
 * Tests the control layer by getting the CtrlFactory for a given Android Context and calling its
 * init method.
 */
package testControl;

import android.content.Context;

import com.talvaren.controller.control.CtrlFactory;

/**
 *
 * 控制层测试类
 *
 */
public class testAllControl {

    public testAllControl() {

    }

    public void test(Context context) {
        // The result of this first call is not used; the next line fetches the factory again in
        // order to call init.
        CtrlFactory.getInstance(context);
        CtrlFactory.getInstance(context).init();

    }
}
