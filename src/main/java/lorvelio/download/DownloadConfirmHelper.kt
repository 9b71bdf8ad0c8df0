package lorvelio.download

/**
 * Turns the info address a TX ad hands over into the address of the app's download details.
 */
object DownloadConfirmHelper {
    @JvmStatic
    fun getApkJsonInfoUrl(infoUrl: String?): String = infoUrl ?: ""
}
