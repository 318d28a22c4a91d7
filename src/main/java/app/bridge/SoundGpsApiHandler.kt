/*
 * Serves the Pigeon SoundGpsHostApi for Flutter by forwarding every host call to the
 * SoundGpsWrapper singleton. Each public override delegates to a private helper. The helper
 * narrows Pigeon's Long and Double arguments to Int and Float and copies List<Double> inputs into
 * FloatArray buffers. It then widens the wrapper's results back to Long or Double. The handler
 * keeps no state of its own; anything set by setupCore or the setSignal calls lives in the
 * wrapper.
 */
package app.bridge

import io.flutter.plugin.common.BinaryMessenger
import jp.co.draratro.hes.home.soundgps.SoundGpsWrapper
import pigeon.SoundGpsPigeon

class SoundGpsApiHandler(binaryMessenger: BinaryMessenger) : SoundGpsPigeon.SoundGpsHostApi,
    RefreshListener {
    /**
     * Registering in init means the handler answers Flutter as soon as it is constructed.
     */
    init {
        SoundGpsPigeon.SoundGpsHostApi.setUp(binaryMessenger, this)
    }

    override fun onRefresh() {
    }

    /**
     * Returns the wrapper's initCore result widened to Long; the JSON string is passed through
     * without being parsed here.
     */
    override fun setupCore(stringJson: String): Long = initCoreFromJson(stringJson)

    override fun getPosition2(index: Long): List<Double> = getPosition(index)
    override fun getSpeakerNum2(): Long = getSpeakerNum()
    override fun setSignal2SpeakerWithSignalData2(
        speaker: Long,
        signal: Long,
        signalDataReal: List<Double>,
        signalDataIm: List<Double>
    ): Long = setSignalWithData(speaker, signal, signalDataReal, signalDataIm)

    override fun setSignal2Speaker2(speaker: Long, signal: Long): Long =
        setSignalToSpeaker(speaker, signal)

    override fun getPeakWithNoise2(
        index: Long,
        length: Long,
        peakPos: Long,
        winLen: Long,
        noiseScale: Double
    ): Double = getPeakWithNoise(index, length, peakPos, winLen, noiseScale)

    override fun getFs2(index: Long): Long = getSampleRate(index)
    override fun getPositionError2(
        index: Long,
        calPosication: List<Double>,
        c: Double
    ): Long = getPositionError(index, calPosication, c)

    /**
     * Unlike getPeakWithNoise2, winLen arrives as a Double here and is narrowed to Float, not Int.
     */
    override fun getPeak2(index: Long, length: Long, peakPos: Long, winLen: Double): Long =
        getPeak(index,length,peakPos,winLen)

    override fun getSignalLength2(): Long = getSignalLength()
    override fun setSignal2SpeakerWithWav2(
        speaker: Long,
        wav: List<Double>,
        signal: Long
    ): Long = setSignalWithWav(speaker, wav, signal)

    override fun getSignalFilePath2(index: Long): String = getSignalFilePath(index)
    override fun getSampleLength2(): Long  = getSampleLength()
    override fun getMedianPosition2(calPosication: List<Double>): Long = getMedianPosition(calPosication)
    override fun getYawAngle2(index: Long): Double  = getYawAngle(index)
    override fun getCorrLength2(index: Long): Long   = getCorrLength(index)
    override fun execute4(sound: List<Double>, sampleRate: Long): Long = executeSound(sound, sampleRate)

    /**
     * Here calPosication is a single Long, not the coordinate list that getPositionError2 and
     * getMedianPosition2 take.
     */
    override fun getCorr2(index: Long, calPosication: Long, winLen: Long, corr: List<Double>): Long = getCorrelation(index, calPosication, winLen, corr)

    private fun initCoreFromJson(stringJson: String): Long = SoundGpsWrapper.getInstance().initCore(stringJson).toLong()

    /**
     * Allocates a zeroed three-float buffer for the wrapper to fill for the given index, then
     * copies it into a three-element List<Double>. Any slot the wrapper leaves untouched comes
     * back as 0.0.
     */
    private fun getPosition(index: Long): List<Double> {
        val array = FloatArray(3) { 0.0F }
        SoundGpsWrapper.getInstance().getPosition(index.toInt(), array)
        val result = arrayListOf<Double>()
        for (i in 0 until 3) {
            result.add(array[i].toDouble())
        }
        return result
    }

    /**
     * Long arguments are narrowed with toInt, which keeps only the low 32 bits. For example,
     * 4294967297 becomes 1, so out-of-range values reach the wrapper silently changed.
     */
    private fun setSignalToSpeaker(speaker: Long, signal: Long): Long = SoundGpsWrapper.getInstance().setSignal2Speaker(speaker.toInt(),signal.toInt()).toLong()

    /**
     * Copies wav element by element into a FloatArray of the same size, and an empty list sends a
     * zero-length array. Each Double is rounded to Float, so 0.1 arrives as about 0.100000001.
     */
    private fun setSignalWithWav(speaker: Long,wav: List<Double>,signal: Long) : Long{
        val array = FloatArray(wav.size)
        for (i in wav.indices) {
            array[i] = wav[i].toFloat()
        }
        return SoundGpsWrapper.getInstance().setSignal2SpeakerWithWav(speaker.toInt(), array, signal.toInt()).toLong()
    }

    /**
     * Real and imaginary parts go into separate arrays, each sized from its own list; their
     * lengths are not checked against each other here.
     */
    private fun  setSignalWithData(speaker: Long, signal: Long, signalDataReal: List<Double>, signalDataIm: List<Double>) :Long {
        val arrayReal = FloatArray(signalDataReal.size)
        for (i in signalDataReal.indices) {
            arrayReal[i] = signalDataReal[i].toFloat()
        }
        val arrayIm = FloatArray(signalDataIm.size)
        for (i in signalDataIm.indices) {
            arrayIm[i] = signalDataIm[i].toFloat()
        }
        return SoundGpsWrapper.getInstance().setSignal2SpeakerWithSignalData(speaker.toInt(), signal.toInt(),
            arrayReal, arrayIm).toLong()
    }

    private fun getSpeakerNum():Long = SoundGpsWrapper.getInstance().getSpeakerNum().toLong()

    /**
     * The Float peak value is widened back to Double, so Flutter sees only Float precision even
     * though the return type is Double.
     */
    private fun getPeakWithNoise(index: Long, length: Long, peakPos: Long, winLen: Long, noiseScale: Double): Double {
        return SoundGpsWrapper.getInstance().getPeakWithNoise(
            index.toInt(), length.toInt(), peakPos.toInt(),winLen.toInt(),noiseScale.toFloat(),
        ).toDouble()
    }

    private fun getSampleRate(index: Long): Long {
        return SoundGpsWrapper.getInstance().getFs(index.toInt()).toLong()
    }
    private fun getSampleLength(): Long {
        return SoundGpsWrapper.getInstance().getSampleLength().toLong()
    }

    /**
     * Both the coordinate list and c are narrowed to Float before the call, and the wrapper's Int
     * result is widened to Long.
     */
    private fun getPositionError(index: Long, calPosication: List<Double>, c: Double):Long {
        val array = FloatArray(calPosication.size)
        for (i in calPosication.indices) {
            array[i] = calPosication[i].toFloat()
        }
        return SoundGpsWrapper.getInstance().getPositionError(index.toInt(), array, c.toFloat()).toLong()
    }

    private fun getMedianPosition(calPosication: List<Double>):Long {
        val array = FloatArray(calPosication.size)
        for (i in calPosication.indices) {
            array[i] = calPosication[i].toFloat()
        }
        return SoundGpsWrapper.getInstance().getMedianPosition(array).toLong()
    }

    private fun getPeak(index: Long,length: Long,peakPos: Long,winLen: Double): Long {
        return SoundGpsWrapper.getInstance().getPeak(index.toInt(),length.toInt(),peakPos.toInt(),winLen.toFloat()).toLong()
    }

    private fun getSignalLength(): Long {
        return SoundGpsWrapper.getInstance().getSignalLength().toLong()
    }

    private fun getSignalFilePath(index: Long): String {
        return SoundGpsWrapper.getInstance().getSignalFilePath(index.toInt())
    }

    private fun getYawAngle(index: Long):Double {
        return SoundGpsWrapper.getInstance().getYawAngle(index.toInt()).toDouble()
    }

    private fun getCorrLength(index: Long):Long = SoundGpsWrapper.getInstance().getCorrLength(index.toInt()).toLong()

    /**
     * The whole sound buffer is copied once per call, so the cost grows with the sample count.
     */
    private fun executeSound(sound: List<Double>, sampleRate: Long): Long {

        val array = FloatArray(sound.size)
        for (i in sound.indices) {
            array[i] = sound[i].toFloat()
        }
        return SoundGpsWrapper.getInstance().execute(array,sampleRate.toInt()).toLong()
    }

    /**
     * Only corr is converted to floats; index, calPosication and winLen are narrowed to Int.
     */
    private fun getCorrelation(index: Long, calPosication: Long, winLen: Long, corr: List<Double>): Long {
        val array = FloatArray(corr.size)
        for (i in corr.indices) {
            array[i] = corr[i].toFloat()
        }
        return SoundGpsWrapper.getInstance().getCorr(
            index.toInt(), calPosication.toInt(), winLen.toInt(), array
        ).toLong()
    }

    companion object {
        private val TAG = SoundGpsApiHandler::class.java.simpleName
    }
}
