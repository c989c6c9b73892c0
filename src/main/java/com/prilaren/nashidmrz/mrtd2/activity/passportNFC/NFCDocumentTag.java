/*
 * Runs one full read of an e-passport chip on an I/O thread and reports back through
 * PassportCallback. handleTag announces the start, schedules read, and routes its progress, result
 * and any error to the main thread. read opens the chip and gains access by PACE when
 * EF.CardAccess offers it, or else by BAC. It then reads the data groups in a fixed order into a
 * Passport, raising progress from 10 to 100. Files a chip may lack go through optional, which
 * turns "file not found" into null; any other failure ends the read, and report sorts it into one
 * callback.
 */
package com.prilaren.nashidmrz.mrtd2.activity.passportNFC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Handler;
import android.os.Looper;

import com.prilaren.nashidmrz.mrtd2.activity.passportNFC.data.AdditionalPersonDetails;
import com.prilaren.nashidmrz.mrtd2.activity.passportNFC.data.Passport;
import com.prilaren.nashidmrz.mrtd2.activity.passportNFC.jmrtd.MRTDTrustStore;
import com.prilaren.nashidmrz.mrtd2.activity.passportNFC.jmrtd.VerificationStatus;

import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.ISO7816;

import org.jmrtd.BACKey;
import org.jmrtd.CardServiceProtocolException;
import org.jmrtd.PACEException;
import org.jmrtd.PassportService;
import org.jmrtd.lds.AbstractImageInfo;
import org.jmrtd.lds.CardAccessFile;
import org.jmrtd.lds.ChipAuthenticationInfo;
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo;
import org.jmrtd.lds.PACEInfo;
import org.jmrtd.lds.SecurityInfo;
import org.jmrtd.lds.icao.DG12File;
import org.jmrtd.lds.icao.DG14File;
import org.jmrtd.lds.icao.DG15File;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.icao.DG7File;
import org.jmrtd.lds.icao.MRZInfo;

import java.io.InputStream;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads an e-passport's chip off the main thread; every callback runs on the main thread.
 */
public class NFCDocumentTag {

    public interface PassportCallback {
        void onProgresUpdate(Integer progress);
        void onPassportReadStart();
        void onPassportReadFinish();
        void onPassportRead(Passport passport);
        void onAccessDeniedException(CardServiceProtocolException exception);
        void onBACDeniedException(CardServiceProtocolException exception);
        void onPACEException(CardServiceProtocolException exception);
        void onCardException(CardServiceException exception);
        void onGeneralException(Exception exception);
    }

    /**
     * Returns the subscription so the caller can cancel a read in progress. onPassportReadStart
     * runs at once on the calling thread, before any chip work starts.
     */
    public Disposable handleTag(Context context, Tag tag, MRZInfo mrzInfo, MRTDTrustStore trustStore,
                                PassportCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        callback.onPassportReadStart();
        // Progress is posted straight to the main Handler rather than sent through the Single,
        // because a Single carries only its one final value.
        return Single.fromCallable(() -> read(tag, mrzInfo,
                        progress -> main.post(() -> callback.onProgresUpdate(progress))))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(main::post))
                .doFinally(callback::onPassportReadFinish)
                .subscribe(callback::onPassportRead, e -> report(e, callback));
    }

    private static Passport read(Tag tag, MRZInfo mrzInfo, Consumer<Integer> progress) throws Exception {
        // The two false arguments switch off jmrtd's short file identifiers and its MAC checking
        // of secure-messaging responses.
        PassportService service = new PassportService(CardService.getInstance(IsoDep.get(tag)),
                PassportService.NORMAL_MAX_TRANCEIVE_LENGTH, PassportService.DEFAULT_MAX_BLOCKSIZE, false, false);
        service.open();
        // One key serves both as the PACE password and as the BAC key. It is built from the MRZ's
        // document number, date of birth and date of expiry.
        BACKey bacKey = new BACKey(mrzInfo.getDocumentNumber(), mrzInfo.getDateOfBirth(), mrzInfo.getDateOfExpiry());
        PACEInfo paceInfo = null;
        InputStream cardAccess = optional(service, PassportService.EF_CARD_ACCESS);
        if (cardAccess != null) {
            // If the file lists several PACEInfo entries, the loop keeps the last one.
            for (SecurityInfo info : new CardAccessFile(cardAccess).getSecurityInfos()) {
                if (info instanceof PACEInfo) {
                    paceInfo = (PACEInfo) info;
                }
            }
        }
        if (paceInfo != null) {
            try {
                service.doPACE(bacKey, paceInfo.getObjectIdentifier(),
                        PACEInfo.toParameterSpec(paceInfo.getParameterId()), null);
            } catch (CardServiceProtocolException e) {
                // Rewrapped as a PACEException that keeps the step and status word, so report
                // sends it to onPACEException rather than onBACDeniedException.
                throw new PACEException(e.getMessage(), e.getStep(), e, e.getSW());
            }
        }
        // Passing true tells jmrtd that PACE has already set up secure messaging. With false, the
        // applet is selected plainly and BAC follows.
        service.sendSelectApplet(paceInfo != null);
        if (paceInfo == null) {
            service.doBAC(bacKey);
        }
        progress.accept(10);

        Passport passport = new Passport();
        // DG1 is read without optional, so a chip that lacks it ends the read with an error.
        passport.setPersonDetails(new DG1File(service.getInputStream(PassportService.EF_DG1, PassportService.DEFAULT_MAX_BLOCKSIZE)).getMRZInfo());
        progress.accept(20);

        // Chip authentication comes first, so the files read after it travel under its keys.
        InputStream dg14In = optional(service, PassportService.EF_DG14);
        if (dg14In != null) {
            DG14File dg14 = new DG14File(dg14In);
            passport.setDg14File(dg14);
            List<ChipAuthenticationInfo> caInfos = dg14.getChipAuthenticationInfos();
            List<ChipAuthenticationPublicKeyInfo> keys = dg14.getChipAuthenticationPublicKeyInfos();
            // With no CA public key the verdict stays NOT_PRESENT. Only the first key is tried,
            // with the protocol of the first ChipAuthenticationInfo, or null when there is none.
            if (!keys.isEmpty()) {
                ChipAuthenticationPublicKeyInfo key = keys.get(0);
                try {
                    service.doEACCA(key.getKeyId(), caInfos.isEmpty() ? null : caInfos.get(0).getObjectIdentifier(),
                            key.getObjectIdentifier(), key.getSubjectPublicKey());
                    passport.getVerificationStatus().setCa(VerificationStatus.Verdict.SUCCEEDED);
                } catch (CardServiceException e) {
                    // A CA failure is recorded in the Passport rather than thrown, so the read
                    // goes on to the next files.
                    passport.getVerificationStatus().setCa(VerificationStatus.Verdict.FAILED);
                }
            }
        }
        progress.accept(35);

        DG2File dg2 = new DG2File(service.getInputStream(PassportService.EF_DG2, PassportService.DEFAULT_MAX_BLOCKSIZE));
        // Only the first image of the first face is kept. A DG2 with no face makes get(0) throw,
        // and that error reaches onGeneralException.
        passport.setFace(decode(dg2.getFaceInfos().get(0).getFaceImageInfos().get(0)));
        progress.accept(60);

        InputStream in = optional(service, PassportService.EF_DG7);
        if (in != null) {
            passport.setSignature(decode(new DG7File(in).getImages().get(0)));
        }
        progress.accept(70);

        in = optional(service, PassportService.EF_DG11);
        if (in != null) {
            passport.setAdditionalPersonDetails(new AdditionalPersonDetails(in));
        }
        progress.accept(80);

        in = optional(service, PassportService.EF_DG12);
        if (in != null) {
            passport.setAdditionalDocumentDetails(new DG12File(in));
        }
        progress.accept(90);

        in = optional(service, PassportService.EF_DG15);
        if (in != null) {
            PublicKey key = new DG15File(in).getPublicKey();
            // A key of any other type is dropped, which leaves both key fields of the Passport
            // null.
            if (key instanceof RSAPublicKey) {
                passport.setRsaPublicKey((RSAPublicKey) key);
            } else if (key instanceof ECPublicKey) {
                passport.setEcdsaPublicKey((ECPublicKey) key);
            }
        }
        progress.accept(100);
        return passport;
    }

    // The file's stream, or null when the chip holds no such file.
    private static InputStream optional(PassportService service, short fid) throws CardServiceException {
        try {
            return service.getInputStream(fid, PassportService.DEFAULT_MAX_BLOCKSIZE);
        } catch (CardServiceException e) {
            // Only "file not found" counts as absent. Any other card error, such as a security
            // status failure, is rethrown so report can name it.
            if (e.getSW() == ISO7816.SW_FILE_NOT_FOUND) {
                return null;
            }
            throw e;
        }
    }

    private static Bitmap decode(AbstractImageInfo image) {
        // decodeStream returns null for image data it cannot decode, so the face or the signature
        // can end up null.
        return BitmapFactory.decodeStream(image.getImageInputStream());
    }

    private static void report(Throwable e, PassportCallback callback) {
        CardServiceException card = null;
        // Walks the cause chain to the first CardServiceException, so a card error wrapped inside
        // another exception is still found.
        for (Throwable t = e; t != null && card == null; t = t.getCause()) {
            if (t instanceof CardServiceException) {
                card = (CardServiceException) t;
            }
        }
        // PACEException is tested first because it is a kind of CardServiceProtocolException.
        // Swapping these two checks would send PACE failures to onBACDeniedException.
        if (card instanceof PACEException) {
            callback.onPACEException((PACEException) card);
        } else if (card instanceof CardServiceProtocolException) {
            // Any other protocol exception, such as one thrown by doBAC, counts as BAC denied.
            callback.onBACDeniedException((CardServiceProtocolException) card);
        } else if (card != null && card.getSW() == ISO7816.SW_SECURITY_STATUS_NOT_SATISFIED) {
            // "Security status not satisfied" becomes a protocol exception with step 0, because
            // onAccessDeniedException takes that type.
            callback.onAccessDeniedException(new CardServiceProtocolException(card.getMessage(), 0, card, card.getSW()));
        } else if (card != null) {
            callback.onCardException(card);
        } else {
            // An Error or another Throwable that is not an Exception is wrapped, so the callback
            // always receives an Exception.
            callback.onGeneralException(e instanceof Exception ? (Exception) e : new Exception(e));
        }
    }
}
