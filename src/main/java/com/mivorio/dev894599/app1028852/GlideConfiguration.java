package com.mivorio.dev894599.app1028852;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

public class GlideConfiguration
  implements a
{
  @Override
  public final void a(f_2 builder)
  {
    // Prefer ARGB_8888: 4 bytes per pixel, so 1080x1920 takes about 8.3 MB.
    builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
  }
}
