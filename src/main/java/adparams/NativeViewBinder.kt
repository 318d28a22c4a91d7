/*
 * Holds a layout id plus view ids for the parts of a native ad, fixed once built. The builder
 * gathers the values, init copies all seven into private fields, and copy or clone duplicate them.
 * Any id that is never set stays 0.
 */
package adparams

class NativeViewBinder private constructor(builder: NativeViewBinder.NativeViewBinderBuilder) :
    Cloneable
{

  // Only layoutId is required. setMainImageId and setTitleId return the builder for chaining,
  // while iconId, sponsorId, ctaId and bodyId have no setter here and so reach the binder as 0.
  class NativeViewBinderBuilder(val layoutId: Int) {
    var mainImageId:  Int = 0
      private set
    var titleId:      Int = 0
      private set
    var iconId:       Int = 0
      private set
    var sponsorId:    Int = 0
      private set
    var ctaId:        Int = 0
      private set
    var bodyId:       Int = 0
      private set

    fun setMainImageId(id: Int): NativeViewBinderBuilder {
      mainImageId = id
      return this
    }

    fun setTitleId(id: Int): NativeViewBinderBuilder {
      titleId = id
      return this
    }

    fun build(): NativeViewBinder =
      NativeViewBinder(this)
  }

  private var mainImageId:  Int = 0
  private var titleId:      Int = 0
  private var iconId:       Int = 0
  private var layoutId:     Int = 0
  private var sponsorId:    Int = 0
  private var ctaId:        Int = 0
  private var bodyId:       Int = 0

  init {
    mainImageId   = builder.mainImageId
    titleId       = builder.titleId
    iconId        = builder.iconId
    sponsorId     = builder.sponsorId
    ctaId         = builder.ctaId
    bodyId        = builder.bodyId
    layoutId      = builder.layoutId
  }

  // super.clone already copies every field, so the reassignments below leave the same values. All
  // fields are Ints, so the result shares no state with this object.
  fun copy(): NativeViewBinder {
    try {
      return (super.clone() as NativeViewBinder).apply {
        mainImageId   = this@NativeViewBinder.mainImageId
        titleId       = this@NativeViewBinder.titleId
        iconId        = this@NativeViewBinder.iconId
        sponsorId     = this@NativeViewBinder.sponsorId
        ctaId         = this@NativeViewBinder.ctaId
        bodyId        = this@NativeViewBinder.bodyId
        layoutId      = this@NativeViewBinder.layoutId

      }
    } catch (e: CloneNotSupportedException) {
      // Rethrown as an error because the class is Cloneable.
      throw AssertionError(e)
    }
  }

  fun getMainImageId()    : Int   = mainImageId
  fun getTitleId()        : Int   = titleId
  fun getIconId()         : Int   = iconId
  fun getSponsorId()      : Int   = sponsorId
  fun getCtaId()          : Int   = ctaId
  fun getBodyId()         : Int   = bodyId
  fun getLayoutId()       : Int   = layoutId

  @Throws(CloneNotSupportedException::class)
  override public fun clone(): Any {
    return super.clone()
  }
}
