/*
 * RaeeParam holds one kotlinx.serialization parameter tree: version, revision, debug mode, path
 * and source file names at the top, one RaeeCommon block, and arrays of RaeeGroups and
 * RaeeConfigs. Every class overrides equals and hashCode because the data-class defaults compare
 * array properties by reference. These overrides compare array properties by their elements, and
 * for Array<IntArray> by the inner elements too. All properties are var, so changing one after an
 * instance is stored in a hash-based collection changes its hash code.
 */
package jp.co.draratro.hes.home.libraee

import kotlinx.serialization.Serializable

@Serializable
data class RaeeParam(
    var raeeVer: Int,                      // RA/EE バージョン
    var revision: Int,
    var dbgMode: String,                   // デバグモード
    var path: String,
    var orgFiles: Array<String>,
    var common: RaeeCommon,                // raee パラメータ(共通)
    var groups: Array<RaeeGroups>,         // raee パラメータ(グループ毎)
    var configs: Array<RaeeConfigs>        // raee パラメータ
) {
    // 配列は内容で比較する
    override fun equals(other: Any?): Boolean {
        // Identity short-circuit: an instance is always equal to itself without comparing any
        // arrays.
        if (this === other) return true
        // A null other gives a null class, so the comparison returns false instead of throwing;
        // the cast below runs only when the classes match.
        if (javaClass != other?.javaClass) return false

        other as RaeeParam

        // Each check returns false on the first mismatch, so the scalar properties are compared
        // before any array is walked.
        if (raeeVer != other.raeeVer) return false
        if (revision != other.revision) return false
        if (dbgMode != other.dbgMode) return false
        if (path != other.path) return false
        if (!orgFiles.contentEquals(other.orgFiles)) return false
        if (common != other.common) return false
        // contentEquals calls RaeeGroups.equals on each element pair, so the groups' float and int
        // arrays are compared by content as well.
        if (!groups.contentEquals(other.groups)) return false
        if (!configs.contentEquals(other.configs)) return false

        return true
    }

    override fun hashCode(): Int {
        // Every property that equals compares also feeds the hash, so equal objects get equal
        // hashes. For example, raeeVer 1 and revision 2 give 31*1+2 = 33, and 31*33 plus the
        // dbgMode hash comes next; Int overflow simply wraps.
        var result = raeeVer
        result = 31 * result + revision
        result = 31 * result + dbgMode.hashCode()
        result = 31 * result + path.hashCode()
        result = 31 * result + orgFiles.contentHashCode()
        result = 31 * result + common.hashCode()
        result = 31 * result + groups.contentHashCode()
        result = 31 * result + configs.contentHashCode()
        return result
    }

    /**
     * RaeeCommon holds settings shared by all groups: scalar modes and gains plus three float
     * arrays.
     */
    @Serializable
    data class RaeeCommon(
        var naverage: Int,
        var tf_type: Int,

        var q_type: Int,
        var corr_bpf: FloatArray,
        var tf_bpf: FloatArray,
        var snr_th: FloatArray,

        var TGT_GAIN_LEVEL_ADJUST: Int,
        var PEQ_GAIN_SHIFT: Float,
        var TGT_LR_LIMIT_MODE: Int,
        var CALC_PEQ_MODE: Int,
        var PEQ_GAIN_RANGE_CUT: Float,
        var PEQ_GAIN_RANGE_BOOST: Float,
        var ADJACENT_GAIN_RANGE_CUT: Float,
        var ADJACENT_GAIN_RANGE_BOOST: Float,
    ) {
        /**
         * This has the same structure as the outer equals, with FloatArray properties compared
         * element by element through contentEquals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as RaeeCommon

            if (naverage != other.naverage) return false
            if (tf_type != other.tf_type) return false
            if (q_type != other.q_type) return false
            if (!corr_bpf.contentEquals(other.corr_bpf)) return false
            if (!tf_bpf.contentEquals(other.tf_bpf)) return false
            if (!snr_th.contentEquals(other.snr_th)) return false
            if (TGT_GAIN_LEVEL_ADJUST != other.TGT_GAIN_LEVEL_ADJUST) return false
            if (PEQ_GAIN_SHIFT != other.PEQ_GAIN_SHIFT) return false
            if (TGT_LR_LIMIT_MODE != other.TGT_LR_LIMIT_MODE) return false
            if (CALC_PEQ_MODE != other.CALC_PEQ_MODE) return false
            if (PEQ_GAIN_RANGE_CUT != other.PEQ_GAIN_RANGE_CUT) return false
            if (PEQ_GAIN_RANGE_BOOST != other.PEQ_GAIN_RANGE_BOOST) return false
            if (ADJACENT_GAIN_RANGE_CUT != other.ADJACENT_GAIN_RANGE_CUT) return false
            // The last property's comparison is returned directly instead of being followed by
            // return true.
            return ADJACENT_GAIN_RANGE_BOOST == other.ADJACENT_GAIN_RANGE_BOOST
        }

        /**
         * The order of terms matches the order of checks in equals, and each array contributes its
         * contentHashCode.
         */
        override fun hashCode(): Int {
            var result = naverage
            result = 31 * result + tf_type
            result = 31 * result + q_type
            result = 31 * result + corr_bpf.contentHashCode()
            result = 31 * result + tf_bpf.contentHashCode()
            result = 31 * result + snr_th.contentHashCode()
            result = 31 * result + TGT_GAIN_LEVEL_ADJUST
            result = 31 * result + PEQ_GAIN_SHIFT.hashCode()
            result = 31 * result + TGT_LR_LIMIT_MODE
            result = 31 * result + CALC_PEQ_MODE
            result = 31 * result + PEQ_GAIN_RANGE_CUT.hashCode()
            result = 31 * result + PEQ_GAIN_RANGE_BOOST.hashCode()
            result = 31 * result + ADJACENT_GAIN_RANGE_CUT.hashCode()
            result = 31 * result + ADJACENT_GAIN_RANGE_BOOST.hashCode()
            return result
        }
    }

    /**
     * PropertyName suppression silences the naming lint for the upper-case property names in this
     * class.
     */
    @Serializable
    @Suppress("PropertyName")
    data class RaeeGroups(
        var label: String,
        var refFile: String,
        var PEAK_RELATIVE_TH: Float,
        var ENERGY_INTEG_TIME: FloatArray,
        var TGT_GAIN_WEIGHT_CUT: FloatArray,
        var TGT_GAIN_WEIGHT_BOOST: FloatArray,
        var TGT_GAIN_RANGE_CUT: FloatArray,
        var TGT_GAIN_RANGE_BOOST: FloatArray,
        var PEQ_IGNORE_GAIN: FloatArray,
        var RAEE_BAND_ENABLE: IntArray,
    ) {
        /**
         * Two groups are equal only when the label, the reference file, the threshold and all
         * seven arrays match element by element.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as RaeeGroups

            if (label != other.label) return false
            if (refFile != other.refFile) return false
            if (PEAK_RELATIVE_TH != other.PEAK_RELATIVE_TH) return false
            if (!ENERGY_INTEG_TIME.contentEquals(other.ENERGY_INTEG_TIME)) return false
            if (!TGT_GAIN_WEIGHT_CUT.contentEquals(other.TGT_GAIN_WEIGHT_CUT)) return false
            if (!TGT_GAIN_WEIGHT_BOOST.contentEquals(other.TGT_GAIN_WEIGHT_BOOST)) return false
            if (!TGT_GAIN_RANGE_CUT.contentEquals(other.TGT_GAIN_RANGE_CUT)) return false
            if (!TGT_GAIN_RANGE_BOOST.contentEquals(other.TGT_GAIN_RANGE_BOOST)) return false
            if (!PEQ_IGNORE_GAIN.contentEquals(other.PEQ_IGNORE_GAIN)) return false
            if (!RAEE_BAND_ENABLE.contentEquals(other.RAEE_BAND_ENABLE)) return false

            return true
        }

        /**
         * The hash starts from the label's hash instead of an Int property, then folds in the rest
         * with the factor 31.
         */
        override fun hashCode(): Int {
            var result = label.hashCode()
            result = 31 * result + refFile.hashCode()
            result = 31 * result + PEAK_RELATIVE_TH.hashCode()
            result = 31 * result + ENERGY_INTEG_TIME.contentHashCode()
            result = 31 * result + TGT_GAIN_WEIGHT_CUT.contentHashCode()
            result = 31 * result + TGT_GAIN_WEIGHT_BOOST.contentHashCode()
            result = 31 * result + TGT_GAIN_RANGE_CUT.contentHashCode()
            result = 31 * result + TGT_GAIN_RANGE_BOOST.contentHashCode()
            result = 31 * result + PEQ_IGNORE_GAIN.contentHashCode()
            result = 31 * result + RAEE_BAND_ENABLE.contentHashCode()
            return result
        }
    }

    /**
     * RaeeConfigs stores index arrays and, for three properties, arrays of IntArray.
     */
    @Serializable
    data class RaeeConfigs(
        var labels: Array<String>,

        var assignOrg: IntArray,
        var assignGrp: IntArray,

        var orderFront: IntArray,
        var orderRear: IntArray,
        var limLink: Array<IntArray>,
        var avrLink: Array<IntArray>,
        var avrLinkBand: Array<IntArray>,
    ) {
        // 二次元配列は要素の内容まで比較する
        override fun equals(other: Any?): Boolean {
            // The cast below is reached only after the class check has passed.
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as RaeeConfigs

            if (!labels.contentEquals(other.labels)) return false
            if (!assignOrg.contentEquals(other.assignOrg)) return false
            if (!assignGrp.contentEquals(other.assignGrp)) return false
            if (!orderFront.contentEquals(other.orderFront)) return false
            if (!orderRear.contentEquals(other.orderRear)) return false
            // contentDeepEquals also compares the inner IntArrays by content. Two separately built
            // arrayOf(intArrayOf(0, 1)) values are equal here, but would not be equal under
            // contentEquals, which compares the inner arrays by reference.
            if (!limLink.contentDeepEquals(other.limLink)) return false
            if (!avrLink.contentDeepEquals(other.avrLink)) return false
            if (!avrLinkBand.contentDeepEquals(other.avrLinkBand)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = labels.contentHashCode()
            result = 31 * result + assignOrg.contentHashCode()
            result = 31 * result + assignGrp.contentHashCode()
            result = 31 * result + orderFront.contentHashCode()
            result = 31 * result + orderRear.contentHashCode()
            // contentDeepHashCode pairs with contentDeepEquals above; a shallow contentHashCode
            // would hash the inner arrays by identity and break the equals/hashCode rule.
            result = 31 * result + limLink.contentDeepHashCode()
            result = 31 * result + avrLink.contentDeepHashCode()
            result = 31 * result + avrLinkBand.contentDeepHashCode()
            return result
        }
    }
}
