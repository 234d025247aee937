/*
 * Drives MAsyncTask with a handler that records each callback in calls. It checks the callback
 * order for a returned result, a thrown AppException, any other exception, and an error set with
 * setError. It also checks that a handler refusing in onPreExecute stops the task before
 * doBackground runs. Error outcomes reach onError as an error code, and onHandleFinal comes last
 * in each case that runs.
 */
package com.cydetia.mobile.android.framework.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.test.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MAsyncTaskTest {

    /**
     * JUnit makes a new instance for each test, so each test starts with an empty record.
     */
    private final List<String> calls = new ArrayList<String>();

    /**
     * Records "success:<result>", "error:<code>" and "final" in the order they are called.
     */
    private DataCallbackHandler<Void, Void, String> recorder() {
        return new DataCallbackHandler<Void, Void, String>() {
            @Override
            public void onSuccess(String result) {
                calls.add("success:" + result);
            }

            @Override
            public void onError(AppException e) {
                calls.add("error:" + e.getErrorCode());
            }

            @Override
            public void onHandleFinal() {
                calls.add("final");
            }
        };
    }

    /**
     * Callbacks arrive on the main looper, so this pumps the looper until "final" is recorded.
     */
    private void run(MAsyncTask<Void, Void, String> task) throws Exception {
        task.execute();
        AppTest.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return calls.contains("final");
            }
        });
    }

    /**
     * thrown is thrown from doBackground; set is passed to setError before the task returns "ok".
     * Null means neither.
     */
    private MAsyncTask<Void, Void, String> task(DataCallbackHandler<Void, Void, String> handler, final RuntimeException thrown, final AppException set) {
        return new MAsyncTask<Void, Void, String>(handler, RuntimeEnvironment.getApplication()) {
            @Override
            protected String doBackground(Void... params) {
                calls.add("ran");
                if (thrown != null) {
                    throw thrown;
                }
                if (set != null) {
                    setError(set);
                }
                // Still returned after setError, so the test can see that the error wins.
                return "ok";
            }
        };
    }

    @Test
    public void resultGoesToOnSuccessThenFinal() throws Exception {
        run(task(recorder(), null, null));
        assertEquals(List.of("ran", "success:ok", "final"), calls);
    }

    @Test
    public void thrownAppExceptionKeepsItsCode() throws Exception {
        // An AppException keeps its own code, 1003.
        run(task(recorder(), new AppException(1003, "expired"), null));
        assertEquals(List.of("ran", "error:1003", "final"), calls);
    }

    @Test
    public void otherExceptionBecomesE3000() throws Exception {
        // An exception other than AppException reaches onError as code 3000.
        run(task(recorder(), new IllegalStateException("boom"), null));
        assertEquals(List.of("ran", "error:3000", "final"), calls);
    }

    @Test
    public void setErrorWinsOverTheReturnedResult() throws Exception {
        // ErrorCode.e8000 gives "error:8000" instead of "success:ok".
        run(task(recorder(), null, new AppException(ErrorCode.e8000)));
        assertEquals(List.of("ran", "error:8000", "final"), calls);
    }

    @Test
    public void refusedPreExecuteSkipsTheTask() throws Exception {
        // This handler overrides only onPreExecute and returns false.
        MAsyncTask<Void, Void, String> task = task(new DataCallbackHandler<Void, Void, String>() {
            @Override
            public boolean onPreExecute() {
                return false;
            }
        }, null, null);
        task.execute();
        // There is no "final" to wait for, so the test sleeps and then idles the looper, letting
        // any callback arrive before the checks.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertTrue(task.isCancelled());
        // Not even "ran" was recorded, so doBackground never ran.
        assertEquals(new ArrayList<String>(), calls);
    }
}
