package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import p2.q_2;

import s2.f_2;

public class AppRequestManager extends RequestManager {
    public AppRequestManager(Glide glide, p2.l_2 lifecycle, q_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> l(Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(k, this, resourceClass, l);
    }

    @Override
    public AppRequestBuilder<Bitmap> m() {
        return (AppRequestBuilder<Bitmap>) super.m();
    }

    @Override
    public AppRequestBuilder<Drawable> n() {
        return (AppRequestBuilder<Drawable>) super.n();
    }

    @Override
    public AppRequestBuilder<n2.c_2> o() {
        return (AppRequestBuilder<n2.c_2>) super.o();
    }

    @Override
    public AppRequestBuilder<Drawable> t(Integer model) {
        return (AppRequestBuilder<Drawable>) super.t(model);
    }

    @Override
    public AppRequestBuilder<Drawable> u(String model) {
        return (AppRequestBuilder<Drawable>) super.u(model);
    }

    @Override
    protected void z(f_2 options) {
        if (!(options instanceof AppRequestOptions)) {
            options = new AppRequestOptions().a(options);
        }
        super.z(options);
    }
}
