/*
 * Activates a device reached over its access-point network, or sends it a verification code.
 * activateWithPassword shows progress and runs an RSA/AES key exchange and an encrypted-password
 * request on a new thread, with retries. It then hands an ActivateResult to the view on the main
 * thread. In the exchange, an RSA key pair is generated and its public key sent as Base64 of hex
 * text; the device's challenge is RSA-decrypted into an AES key; and the AES-encrypted challenge
 * and password are posted back. submitVerifyCode sends a code with the admin user and password and
 * passes the response body to ActivateResultConsumer, while ApConfigHolder's device-add purpose
 * decides whether each stage logs an AppBtnEvent.
 */
package unnamed

import android.text.TextUtils
import com.google.common.base.Optional
import com.hikvision.ezviz.lib.encypt.Base64
import com.hikvision.hikconnect.add.component.activate.ActivateContract
import com.hikvision.hikconnect.log.dclog.event.AppBtnEvent
import com.hikvision.hikconnect.log.dclog.event.biz.DeviceAddEventExtraInfo
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType
import com.hikvision.hikconnect.utils.XmlUtils
import com.hikvision.ys.pub.ap.ApDeviceInfo
import com.hikvision.ys.pub.ap.NetConfigPurpose
import com.hikvision.ys.pub.encrypt.AESUtils
import com.hikvision.ys.pub.encrypt.RSAUtils
import com.ys.yslog.YsLog
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Holds the device's address, port and serial numbers. The view is read back through getView(),
 * which is nullable, so every call on it is null-safe.
 */
class ActivateIsapiPresenter(val apDeviceInfo: ApDeviceInfo, view: ActivateView) : BasePresenter<ActivateView>(view), ActivateContract.Presenter {

    private val logTag = "ActivateIsapiPresenter"

    /**
     * Starts an activation. The outcome reaches the view only later, through onActivateResult or
     * dismissWaitingDialog, never as a return value.
     */
    override fun activateWithPassword(password: String) {
        val view = getView()
        view?.showActivating()

        // Event 190014 marks the start of activation. It is logged only while the configuration
        // purpose is device add.
        if (NetConfigPurpose.DEVICE_ADD === ApConfigHolder.apConfigInfo?.purpose) {
            val label = AppBtnEvent(190014,
                    DeviceAddEventExtraInfo(apDeviceInfo.deviceSerialNo, ApConfigHolder.apConfigInfo?.deviceModel,
                            NetConfigType.AP_MODE.eventLogName)
                            .toString())
            YsLog.log(label)
        }

        // Up to 3 attempts, 2 seconds apart
        val retryCount = AtomicInteger(3)
        // fromCallable runs activate once per subscription, and retryWhen resubscribes after each
        // thrown error, so every retry repeats the whole exchange with a new RSA pair. Counter
        // trace: first error gives 2 and a wait, second gives 1 and a wait, third gives 0 and the
        // error reaches onError.
        val activation = Observable.fromCallable { activate(this, password) }
                .retryWhen { errors -> retryWithDelay(retryCount, errors) }

        val observer = object : DefaultObserver<ActivateContract.ActivateResult>() {
            // Reached only after every attempt threw. The view still receives an ActivateResult
            // with errorCode 0, and event 190016 is logged, as for a non-OK device answer.
            override fun onError(e: Throwable) {
                this@ActivateIsapiPresenter.getView()?.dismissWaitingDialog()
                if (NetConfigPurpose.DEVICE_ADD === ApConfigHolder.apConfigInfo?.purpose) {
                    val label = AppBtnEvent(190016,
                            DeviceAddEventExtraInfo(apDeviceInfo.deviceSerialNo, ApConfigHolder.apConfigInfo?.deviceModel,
                                    NetConfigType.AP_MODE.eventLogName)
                                    .toString())
                    YsLog.log(label)
                }

                val result = ActivateContract.ActivateResult()
                result.errorCode = 0
                this@ActivateIsapiPresenter.getView()?.onActivateResult(result, apDeviceInfo.fullSerialNo, password)
            }

            // fromCallable emits a single result, which onNext already handles, so there is
            // nothing left to do here.
            override fun onComplete() {
            }

            override fun onNext(result: ActivateContract.ActivateResult) {
                this@ActivateIsapiPresenter.getView()?.dismissWaitingDialog()
                // resultCode is 1 only when the device answered ok, which logs event 190015. Any
                // other answer, riskPassword included, logs 190016.
                if (result.resultCode == 1) {
                    if (NetConfigPurpose.DEVICE_ADD === ApConfigHolder.apConfigInfo?.purpose) {
                        val label = AppBtnEvent(190015,
                                DeviceAddEventExtraInfo(apDeviceInfo.deviceSerialNo, ApConfigHolder.apConfigInfo?.deviceModel,
                                        NetConfigType.AP_MODE.eventLogName)
                                        .toString())
                        YsLog.log(label)
                    }
                } else {
                    if (NetConfigPurpose.DEVICE_ADD === ApConfigHolder.apConfigInfo?.purpose) {
                        val label = AppBtnEvent(190016,
                                DeviceAddEventExtraInfo(apDeviceInfo.deviceSerialNo, ApConfigHolder.apConfigInfo?.deviceModel,
                                        NetConfigType.AP_MODE.eventLogName)
                                        .toString())
                        YsLog.log(label)
                    }
                }
                this@ActivateIsapiPresenter.getView()?.onActivateResult(result, apDeviceInfo.fullSerialNo, password)
            }
        }

        // The blocking HTTP work runs on a new thread, and the observer runs on the main thread
        // because it touches the view.
        val subscribeScheduler = Schedulers.newThread()
        val observeScheduler = AndroidSchedulers.mainThread()
        execute(activation, observer, subscribeScheduler, observeScheduler)
    }

    /**
     * An empty password or empty code fails at once with onVerifyFailed(0) and sends no request.
     * Otherwise the waiting dialog is shown, event 190017 is logged during device add, and the
     * code is sent.
     */
    override fun submitVerifyCode(verifyCode: String, password: String) {
        if (TextUtils.isEmpty(password)) {
            getView()?.onVerifyFailed(0)
        } else if (TextUtils.isEmpty(verifyCode)) {
            getView()?.onVerifyFailed(0)
        } else {
            getView()?.showWaitingDialog()

            if (NetConfigPurpose.DEVICE_ADD === ApConfigHolder.apConfigInfo?.purpose) {
                val label = AppBtnEvent(190017,
                        DeviceAddEventExtraInfo(apDeviceInfo.deviceSerialNo, ApConfigHolder.apConfigInfo?.deviceModel,
                                NetConfigType.AP_MODE.eventLogName)
                                .toString())
                YsLog.log(label)
            }

            // The body is wrapped in Optional because a missing response or body yields null,
            // which an Observable cannot emit. After an exception, the later onComplete is ignored
            // by RxJava because the emitter has already terminated.
            Observable.create(ObservableOnSubscribe<Optional<String?>> { emitter ->
                try {
                    val response = ApHttpClient.sendVerifyCode(
                            apDeviceInfo.ipV4Address,
                            apDeviceInfo.httpPort,
                            "admin",
                            password,
                            true,
                            verifyCode)
                    emitter.onNext(Optional.fromNullable(response?.body?.string()))
                } catch (e: Exception) {
                    emitter.onError(e)
                }
                emitter.onComplete()
            }).subscribeOn(BackgroundSchedulers.backgroundScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ActivateResultConsumer(this))
        }
    }

    companion object {

        /**
         * Runs synchronously on the caller's thread and makes two HTTP calls in order: challenge,
         * then activate. A null response body, a missing node, or bad Base64 or hex throws, and
         * activateWithPassword counts that as a failed attempt.
         */
        private fun activate(presenter: ActivateIsapiPresenter, password: String): ActivateContract.ActivateResult {
            val result = ActivateContract.ActivateResult()

            // Fresh RSA key pair for this activation
            val rsaMap = RSAUtils.genKeyPair()
            val publicKey = RSAUtils.getPublicKey(rsaMap)
            val publicKey16 = RSAUtils.getPublicKeyBytes(rsaMap)
            val privateKey = RSAUtils.getPrivateKey(rsaMap)

            // Hex-encode the public key, then Base64 the hex text
            val houTemp = ByteArray(publicKey16.size)
            val hou = StringBuffer()
            // Masking with 0xFF keeps negative bytes to two digits: byte -1 gives ff, and byte 10
            // gives a, padded to 0a. The text is twice the key length in bytes.
            for (i in houTemp.indices) {
                houTemp[i] = publicKey16[i]
                val temp = Integer.toHexString(houTemp[i].toInt() and 0xFF)
                if (temp.length == 1)
                    hou.append("0")
                hou.append(temp)

            }
            var res = hou.toString()
            val publicKeyBase64 = Base64.encode(res.toByteArray())

            Logger.d("HikTestActivity", "publicKey:$publicKey")
            Logger.d("HikTestActivity", "publicKeyBase64:$publicKeyBase64")

            Logger.d("HikTestActivity", "-----\u83b7\u53d6\u6311\u6218\u4e32-----")
            // The device answers with a challenge encrypted with our public key
            val response = ApHttpClient.getChallenge(presenter.apDeviceInfo.ipV4Address, presenter.apDeviceInfo.httpPort, publicKeyBase64)
            val chaStr = response?.body?.string()
            // The key node carries Base64 text that decodes to hex characters, and those are
            // parsed back into raw RSA ciphertext below.
            res = XmlUtils.getNodeValue(chaStr!!, "key")
            val ChaStrBase64: ByteArray? = Base64.decode(res)
            val ChaStr = String(ChaStrBase64!!)
            Logger.d("HikTestActivity", "RSA \u89e3\u5bc6\u524d\u7684\u6311\u6218\u4e32:$ChaStr")

            // Each pair of hex characters becomes one byte, so "3fa0" gives 0x3f and 0xa0 (-96).
            // An odd trailing character is dropped by the integer division.
            val oriChaByte = ByteArray(ChaStr.length / 2)
            for (i in oriChaByte.indices) {
                oriChaByte[i] = Integer.parseInt(ChaStr.substring(2 * i, 2 * i + 2), 16).toByte()
            }

            // Decrypted challenge is the hex text of the random AES key
            val DecryChaStrBytes = RSAUtils.decryptByPrivateKey(oriChaByte, privateKey)
            Logger.d(presenter.logTag, "-----\u5f00\u59cb\u6fc0\u6d3b-----")
            val DecryChaStrByte: ByteArray
            // The hex text itself (DecryChaStrBytes) is the data, and its parsed bytes
            // (DecryChaStrByte) are the AES key, so 32 hex characters give a 16-byte key.
            val DecryChaStr = String(DecryChaStrBytes)
            DecryChaStrByte = ByteArray(DecryChaStr.length / 2)
            for (i in 0 until DecryChaStr.length / 2) {
                DecryChaStrByte[i] = Integer.parseInt(DecryChaStr.substring(2 * i, 2 * i + 2), 16).toByte()
            }
            // With NoPadding the input length must be a multiple of the block size. Only the first
            // 16 bytes of this ciphertext are used below.
            val enChaStr = AESUtils.encrypt(DecryChaStrByte, DecryChaStrBytes, "AES/CBC/NoPadding")

            // Password zero-padded to a 16-byte block
            val tempDecChaStr = ByteArray(16)
            var i = 0
            while (i <= 15) {
                tempDecChaStr[i] = 0
                i++
            }
            val pwdBytes = password.toByteArray()
            // arraycopy throws if the password's UTF-8 bytes exceed 16, so longer passwords cannot
            // be sent. A 9-byte password leaves 7 zero bytes.
            System.arraycopy(pwdBytes, 0, tempDecChaStr, 0, pwdBytes.size)
            val encipheredData = AESUtils.encrypt(DecryChaStrByte, tempDecChaStr, "AES/CBC/NoPadding")
            // First 16 bytes of the encrypted challenge followed by the encrypted password
            val encipheredDataLength = 16 + encipheredData.size
            val passwordByte2 = ByteArray(encipheredDataLength)
            System.arraycopy(enChaStr, 0, passwordByte2, 0, 16)
            System.arraycopy(encipheredData, 0, passwordByte2, 16, encipheredData.size)
            val g = StringBuffer()
            // Same two-digit hex encoding as the public key above.
            for (aPasswordByte2 in passwordByte2) {
                val pwd = Integer.toHexString(aPasswordByte2.toInt() and 0xFF)
                if (pwd.length == 1)
                    g.append(0)
                g.append(pwd)
            }
            val passwordHex = g.toString()
            val passwordByte3 = passwordHex.toByteArray()
            val passwordEncrypt = Base64.encode(passwordByte3)
            Logger.d(presenter.logTag, "passwordEncrypt:$passwordEncrypt")

            val response1 = ApHttpClient.activate(
                    presenter.apDeviceInfo.ipV4Address,
                    presenter.apDeviceInfo.httpPort, passwordEncrypt)
            val res1 = response1?.body?.string()
            // ok is matched case-insensitively and sets resultCode 1. riskPassword is compared
            // against the unlowered value and gives errorCode 2020. Every other answer gives
            // errorCode 0, with resultCode left unset.
            val subStatusCode = XmlUtils.getNodeValue(res1!!, "subStatusCode")
            val subStatusCode1 = subStatusCode?.lowercase()
            if ("ok" == subStatusCode1) {
                result.resultCode = 1
                result.activated = true
            } else if ("riskPassword" == subStatusCode) {
                result.errorCode = 2020
            } else {
                result.errorCode = 0
            }

            return result
        }

        /**
         * Each error from retryWhen becomes either a 2-second timer, whose emission triggers a
         * resubscription, or the error itself, which ends the sequence.
         */
        private fun retryWithDelay(retryCount: AtomicInteger, observable: Observable<Throwable>): Observable<Long> {
            return observable.flatMap { error -> retryOrError(retryCount, error) }
        }

        private fun retryOrError(retryCount: AtomicInteger, error: Throwable): Observable<Long> {
            return if (retryCount.decrementAndGet() > 0) Observable.timer(2, TimeUnit.SECONDS) else Observable.error(error)
        }
    }

}
