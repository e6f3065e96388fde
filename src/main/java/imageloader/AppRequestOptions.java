package imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import c2.j_2;

import com.bumptech.glide.Priority;

import j2.l_2;

import s2.f_2;

public final class AppRequestOptions extends f_2 {

    @Override
    public AppRequestOptions S() {
        return (AppRequestOptions) super.S();
    }

    @Override
    public AppRequestOptions V(int width, int height) {
        return (AppRequestOptions) super.V(width, height);
    }

    @Override
    public AppRequestOptions W(int value) {
        return (AppRequestOptions) super.W(value);
    }

    @Override
    public AppRequestOptions X(Drawable drawable) {
        return (AppRequestOptions) super.X(drawable);
    }

    @Override
    public AppRequestOptions Y(Priority priority) {
        return (AppRequestOptions) super.Y(priority);
    }

    @Override
    public <Y> AppRequestOptions c0(a2.d_2<Y> option, Y value) {
        return (AppRequestOptions) super.c0(option, value);
    }

    @Override
    public AppRequestOptions d0(a2.c_2 key) {
        return (AppRequestOptions) super.d0(key);
    }

    @Override
    public AppRequestOptions e0(float value) {
        return (AppRequestOptions) super.e0(value);
    }

    @Override
    public AppRequestOptions f0(boolean flag) {
        return (AppRequestOptions) super.f0(flag);
    }

    @Override
    public AppRequestOptions g0(a2.h_2<Bitmap> transformation) {
        return (AppRequestOptions) super.g0(transformation);
    }

    @Override
    public AppRequestOptions k0(boolean flag) {
        return (AppRequestOptions) super.k0(flag);
    }

    @Override
    public AppRequestOptions a(s2.a_2<?> options) {
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public AppRequestOptions c() {
        return (AppRequestOptions) super.c();
    }

    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions h(Class<?> resourceClass) {
        return (AppRequestOptions) super.h(resourceClass);
    }

    @Override
    public AppRequestOptions j(j_2 strategy) {
        return (AppRequestOptions) super.j(strategy);
    }

    @Override
    public AppRequestOptions k(l_2 strategy) {
        return (AppRequestOptions) super.k(strategy);
    }

    @Override
    public AppRequestOptions l(int value) {
        return (AppRequestOptions) super.l(value);
    }

    @Override
    public AppRequestOptions P() {
        return (AppRequestOptions) super.P();
    }

    @Override
    public AppRequestOptions Q() {
        return (AppRequestOptions) super.Q();
    }

    @Override
    public AppRequestOptions R() {
        return (AppRequestOptions) super.R();
    }
}
