/*
 * Wraps a native playback-transport object whose play, pause and stop calls, with or without a
 * fade or a delay, return the native result mapped to EngineError. The wrapper cannot free the
 * native object. delete throws if the wrapper owns it, and there is no finalize. Only the
 * protected constructor builds an instance, so instances come from this package or from
 * subclasses.
 */
package com.cybera.audio360;

public class TransportControl {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected TransportControl(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TransportControl obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * When owned, ownership is cleared and then the exception is thrown before the handle is zeroed.
   * A second call then finds it unowned and only sets the handle to 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  public EngineError stop() {
    return EngineError.swigToEnum(Audio360JNI.TransportControl_stop(swigCPtr, this));
  }

  public EngineError play() {
    return EngineError.swigToEnum(Audio360JNI.TransportControl_play(swigCPtr, this));
  }

  public EngineError pause() {
    return EngineError.swigToEnum(Audio360JNI.TransportControl_pause(swigCPtr, this));
  }

  public EngineError playWithFade(float fadeTimeSeconds) {
    return EngineError.swigToEnum(Audio360JNI.TransportControl_playWithFade(swigCPtr, this, fadeTimeSeconds));
  }

  public EngineError pauseWithFade(float fadeTimeSeconds) {
    return EngineError.swigToEnum(Audio360JNI.TransportControl_pauseWithFade(swigCPtr, this, fadeTimeSeconds));
  }

  public EngineError stopWithFade(float fadeTimeSeconds) {
    return EngineError.swigToEnum(Audio360JNI.TransportControl_stopWithFade(swigCPtr, this, fadeTimeSeconds));
  }

  /**
   * The fade time is passed to the two-argument native variant, while the one-argument overload
   * below calls a separate native variant with only the delay.
   */
  public EngineError playScheduled(float deltaTimeSeconds, float fadeTimeSeconds) {
    return EngineError.swigToEnum(Audio360JNI.TransportControl_playScheduled__SWIG_1(swigCPtr, this, deltaTimeSeconds, fadeTimeSeconds));
  }

  public EngineError playScheduled(float deltaTimeSeconds) {
    return EngineError.swigToEnum(Audio360JNI.TransportControl_playScheduled__SWIG_0(swigCPtr, this, deltaTimeSeconds));
  }

  public EngineError pauseScheduled(float deltaTimeSeconds, float fadeTimeSeconds) {
    return EngineError.swigToEnum(Audio360JNI.TransportControl_pauseScheduled__SWIG_1(swigCPtr, this, deltaTimeSeconds, fadeTimeSeconds));
  }

  public EngineError pauseScheduled(float deltaTimeSeconds) {
    return EngineError.swigToEnum(Audio360JNI.TransportControl_pauseScheduled__SWIG_0(swigCPtr, this, deltaTimeSeconds));
  }

  public EngineError stopScheduled(float deltaTimeSeconds, float fadeTimeSeconds) {
    return EngineError.swigToEnum(Audio360JNI.TransportControl_stopScheduled__SWIG_1(swigCPtr, this, deltaTimeSeconds, fadeTimeSeconds));
  }

  public EngineError stopScheduled(float deltaTimeSeconds) {
    return EngineError.swigToEnum(Audio360JNI.TransportControl_stopScheduled__SWIG_0(swigCPtr, this, deltaTimeSeconds));
  }

  public void cancelScheduledParams() {
    Audio360JNI.TransportControl_cancelScheduledParams(swigCPtr, this);
  }

  public PlayState getPlayState() {
    // The native state integer is mapped back through PlayState.swigToEnum.
    return PlayState.swigToEnum(Audio360JNI.TransportControl_getPlayState(swigCPtr, this));
  }

}
