// Stand-in for the video player SDK: an rx subscriber that hands each item to call
package com.baijiahulian.player.rxjava;

import rx.Subscriber;

public abstract class RxCallback extends Subscriber<Object> {
    public abstract void call(Object o);

    @Override
    public void onNext(Object o) {
        call(o);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onCompleted() {
    }
}
