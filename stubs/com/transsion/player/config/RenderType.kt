package com.transsion.player.config

/** Stand-in for the video player (a renderer and device, not rebuilt here): only the members the app calls. */
enum class RenderType { TEXTURE_VIEW, SURFACE_VIEW }
