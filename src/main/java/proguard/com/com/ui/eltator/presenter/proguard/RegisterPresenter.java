/*
 * Fetches a generated account for quick registration and registers a chosen user name and
 * password. Results are forwarded to a RegisterView held through a weak reference.
 */
package proguard.com.com.ui.eltator.presenter.proguard;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.FastRegisterBean;
import com.eltator.gamesdk.net.model.RegisterBean;

import java.lang.ref.WeakReference;

import proguard.com.com.login.eltator.view.com.RegisterView;

public class RegisterPresenter {
    public WeakReference<RegisterView> view;

    public RegisterPresenter(RegisterView view) {
        this.view = new WeakReference<>(view);
    }

    public void reset() {
    }

    public void loadRandomAccount() {
        AccessRepository.provide().loadRandomAccount(new Contract.GetAccessCallback() {
            @Override
            public void onRandomAccessLoaded(FastRegisterBean bean) {
                // The generated account bean is forwarded as received, only while the view is
                // still reachable.
                if (view.get() != null) {
                    view.get().onRandomAccountLoaded(bean);
                }
            }

            @Override
            public void onDataNotAvailable(int statusCode, String message) {

            }
        });
    }

    public void registerAccount(String userName, String pwd) {
        // The RegisterBean goes to onRegistered as received, so the view must interpret any error
        // code inside it. Request failures go to onRegisterError with their status and message.
        AccessRepository.provide().register(userName, pwd, new Contract.RegisterCallback() {

            @Override
            public void onRegistered(RegisterBean data) {
                if (view.get() != null) {
                    view.get().onRegistered(data);
                }
            }

            @Override
            public void onDataNotAvailable(int statusCode, String message) {
                if (view.get() != null) {
                    view.get().onRegisterError(statusCode, message);
                }
            }
        });
    }


}
