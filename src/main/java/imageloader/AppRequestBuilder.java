package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import c2.j_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppRequestBuilder<TranscodeType> l0(s2.e_2<TranscodeType> listener) {
        return (AppRequestBuilder<TranscodeType>) super.l0(listener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(s2.a_2<?> options) {
        return (AppRequestBuilder<TranscodeType>) super.a(options);
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> h(Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.h(resourceClass);
    }

    @Override
    public AppRequestBuilder<TranscodeType> j(j_2 strategy) {
        return (AppRequestBuilder<TranscodeType>) super.j(strategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> k(j2.l_2 strategy) {
        return (AppRequestBuilder<TranscodeType>) super.k(strategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> l(int value) {
        return (AppRequestBuilder<TranscodeType>) super.l(value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> r0(RequestBuilder<TranscodeType> builder) {
        return (AppRequestBuilder<TranscodeType>) super.r0(builder);
    }

    @Override
    public AppRequestBuilder<TranscodeType> z0(Integer model) {
        return (AppRequestBuilder<TranscodeType>) super.z0(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> A0(Object model) {
        return (AppRequestBuilder<TranscodeType>) super.A0(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> B0(String model) {
        return (AppRequestBuilder<TranscodeType>) super.B0(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> P() {
        return (AppRequestBuilder<TranscodeType>) super.P();
    }

    @Override
    public AppRequestBuilder<TranscodeType> Q() {
        return (AppRequestBuilder<TranscodeType>) super.Q();
    }

    @Override
    public AppRequestBuilder<TranscodeType> R() {
        return (AppRequestBuilder<TranscodeType>) super.R();
    }

    @Override
    public AppRequestBuilder<TranscodeType> S() {
        return (AppRequestBuilder<TranscodeType>) super.S();
    }

    @Override
    public AppRequestBuilder<TranscodeType> V(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.V(width, height);
    }

    @Override
    public AppRequestBuilder<TranscodeType> W(int value) {
        return (AppRequestBuilder<TranscodeType>) super.W(value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> X(Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>) super.X(drawable);
    }

    @Override
    public AppRequestBuilder<TranscodeType> Y(Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.Y(priority);
    }

    @Override
    public <Y> AppRequestBuilder<TranscodeType> c0(a2.d_2<Y> option, Y value) {
        return (AppRequestBuilder<TranscodeType>) super.c0(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> d0(a2.c_2 key) {
        return (AppRequestBuilder<TranscodeType>) super.d0(key);
    }

    @Override
    public AppRequestBuilder<TranscodeType> e0(float value) {
        return (AppRequestBuilder<TranscodeType>) super.e0(value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> f0(boolean flag) {
        return (AppRequestBuilder<TranscodeType>) super.f0(flag);
    }

    @Override
    public AppRequestBuilder<TranscodeType> g0(a2.h_2<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.g0(transformation);
    }

    @Override
    public AppRequestBuilder<TranscodeType> k0(boolean flag) {
        return (AppRequestBuilder<TranscodeType>) super.k0(flag);
    }
}
