/*
 * Carries an optional NativeViewBinder that is set once from its builder. clone returns a shallow
 * copy that shares that binder, while copy gives the duplicate its own copy of the binder.
 */
package adparams

class AdLayoutParams private constructor(builder: AdLayoutParamsBuilder) :
    Copyable, Cloneable
{

  class AdLayoutParamsBuilder(val binder: NativeViewBinder?) {
    fun build(): AdLayoutParams {
      return AdLayoutParams(this)
    }
  }

  private var binder: NativeViewBinder? = null

  init {
    binder = builder.binder
  }

  override fun getText(): String {
    return "SCEWEB"
  }

  fun getBinder(): NativeViewBinder? {
    return binder
  }

  @Throws(CloneNotSupportedException::class)
  override public fun clone(): Any {
    return super.clone()
  }

  public override fun copy(): Copyable {
    try {
      return (super.clone() as AdLayoutParams).apply {
        // A null binder stays null; otherwise the clone's shared binder reference is replaced with
        // a fresh copy.
        this@AdLayoutParams.binder?.let { binder = it.copy() }
      }
    } catch (e: CloneNotSupportedException) {
      throw AssertionError(e)
    }
  }

  companion object
}
