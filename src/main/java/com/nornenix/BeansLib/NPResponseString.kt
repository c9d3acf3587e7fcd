/*
 * A Kotlin object, so there is a single instance. Each value is a @JvmField, which Java reads as a
 * static field, and it is also reachable through explicit get/set methods that read or replace the
 * same field. Strings start empty, lists and the rights array start empty, the version starts at 1
 * and the ATS flag starts false. A screen hands a report list to the next screen by setting it
 * here before starting that screen, as NPPaytmUPIReport does with setPaytmrptlist.
 */
package com.nornenix.BeansLib

/**
 * Holds the session values NPHomePage receives from its caller (session id, access key, URL,
 * colour, location, service type, menu rights) and the report rows one screen hands to the next.
 * The values live for the whole process; each screen reads them when it needs them.
 */
object NPResponseString {
    /**
     * Empty-string defaults mean reads before the caller has set a value return "" rather than
     * null.
     */
    @JvmField var npsesionkey: String = ""
    @JvmField var npacceskey: String = ""
    @JvmField var npappname: String = ""
    @JvmField var nplatitude: String = ""
    @JvmField var nplongitue: String = ""
    @JvmField var npaccuracy: String = ""
    @JvmField var npurl: String = ""
    @JvmField var npcolour: String = ""
    @JvmField var npServicetype: String = ""
    @JvmField var npATSStatus: Boolean = false
    @JvmField var npversion: Int = 1
    /**
     * Empty until setNPRights; the getter returns this same array, so writing into it changes the
     * stored rights.
     */
    @JvmField var NPRights: Array<String> = arrayOf()
    /**
     * The list setters store the caller's list reference, so later changes the caller makes to
     * that list also show here.
     */
    @JvmField var aepsrnrpt: ArrayList<AepsRptGeSe> = ArrayList()
    @JvmField var walletrpt: ArrayList<WalletReportGeSe> = ArrayList()
    @JvmField var utilitytrnrpt: ArrayList<ServiceListGeSe> = ArrayList()
    /**
     * Has a getter but no setter below; since the field is public it can still be replaced by
     * direct assignment.
     */
    @JvmField var npcreditcardlist: ArrayList<NpIpCreditcardGese> = ArrayList()
    @JvmField var paytmrptlist: ArrayList<PaytmupiRptGESE> = ArrayList()

    fun getNpsesionkey(): String = npsesionkey
    fun setNpsesionkey(value: String) { npsesionkey = value }
    fun getNpacceskey(): String = npacceskey
    fun setNpacceskey(value: String) { npacceskey = value }
    fun getNpappname(): String = npappname
    fun setNpappname(value: String) { npappname = value }
    fun getNplatitude(): String = nplatitude
    fun setNplatitude(value: String) { nplatitude = value }
    fun getNplongitue(): String = nplongitue
    fun setNplongitue(value: String) { nplongitue = value }
    fun getNpaccuracy(): String = npaccuracy
    fun setNpaccuracy(value: String) { npaccuracy = value }
    fun getNpurl(): String = npurl
    fun setNpurl(value: String) { npurl = value }
    fun getNpcolour(): String = npcolour
    fun setNpcolour(value: String) { npcolour = value }
    fun getNpServicetype(): String = npServicetype
    fun setNpServicetype(value: String) { npServicetype = value }
    fun getnpATSStatus(): Boolean = npATSStatus
    fun setnpATSStatus(value: Boolean) { npATSStatus = value }
    fun getnpversion(): Int = npversion
    fun setnpversion(value: Int) { npversion = value }
    fun getNPRights(): Array<String> = NPRights
    fun setNPRights(value: Array<String>) { NPRights = value }
    fun getaepsrnrpt(): ArrayList<AepsRptGeSe> = aepsrnrpt
    fun setaepsrnrpt(value: ArrayList<AepsRptGeSe>) { aepsrnrpt = value }
    fun getwalletrpt(): ArrayList<WalletReportGeSe> = walletrpt
    fun setwalletrpt(value: ArrayList<WalletReportGeSe>) { walletrpt = value }
    fun getutilitytrnrpt(): ArrayList<ServiceListGeSe> = utilitytrnrpt
    fun setutilitytrnrpt(value: ArrayList<ServiceListGeSe>) { utilitytrnrpt = value }
    fun getNpcreditcardlist(): ArrayList<NpIpCreditcardGese> = npcreditcardlist
    fun getPaytmrptlist(): ArrayList<PaytmupiRptGESE> = paytmrptlist
    /**
     * NPPaytmUPIReport stores its freshly built result list here just before opening the list
     * screen.
     */
    fun setPaytmrptlist(value: ArrayList<PaytmupiRptGESE>) { paytmrptlist = value }
}
