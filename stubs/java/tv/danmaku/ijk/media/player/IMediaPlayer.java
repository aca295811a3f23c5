/*
 * Stand-in for the ijkplayer media player type: the player is not rebuilt; the Polyv video view's
 * stand-in hands one of these to its OnPreparedListener.
 */
package tv.danmaku.ijk.media.player;

/**
 * Empty, unlike ijkplayer's interface.
 */
public interface IMediaPlayer {
}
