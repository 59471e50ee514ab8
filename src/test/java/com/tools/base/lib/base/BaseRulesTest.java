/*
 * Robolectric tests of the base library's event buses and RSA helpers, all using the shared
 * singletons LiveBus.getDefault and RxBus.getDefault. A repository's postData reaches only the
 * LiveBus observers of its key, whether it is posted from the main thread or a worker. After
 * clear, a new subscriber gets nothing. RxBus calls the @RxSubscribe method whose parameter type
 * matches the posted object and stops after unregister. RSAUtils encryption is checked by
 * decrypting block by block, and decryption with the public key is checked both on a private-key
 * answer and on garbage.
 */
package com.tools.base.lib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.AppTestRunner;
import com.tools.audioeditor.Wait;
import com.tools.base.lib.encrypt.RSAUtils;
import com.tools.base.lib.encrypt.ResponseBean;
import com.tools.base.lib.encrypt.sign.Decrypt;
import com.tools.base.lib.event.LiveBus;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

/** The rules the start rests on: LiveBus and RxBus delivery, the RSA request/response scheme. */
@RunWith(AppTestRunner.class)
public class BaseRulesTest {

    static class Repository extends AbsRepository {
        /**
         * Wraps postData so a test can call it from any thread.
         */
        void send(String key, Object value) {
            postData(key, value);
        }
    }

    public static class Subscriber {
        final List<Object> got = new ArrayList<>();

        /**
         * Both methods record into got in delivery order, on the main thread.
         */
        @RxSubscribe(observeOnThread = EventThread.MAIN)
        public void onText(String text) {
            got.add(text);
        }

        @RxSubscribe(observeOnThread = EventThread.MAIN)
        public void onNumber(Integer number) {
            got.add(number);
        }
    }

    @Test
    public void repositoryPostsReachTheSubscriberOfTheirKeyFromAnyThread() throws Exception {
        List<String> got = new ArrayList<>();
        // observeForever needs no lifecycle owner, so no activity is required to receive values.
        LiveBus.getDefault().subscribe("convert_audio", String.class).observeForever(got::add);
        // Any delivery across keys would add "wrong" to got and fail the equality check.
        LiveBus.getDefault().subscribe("other_key", String.class).observeForever(v -> got.add("wrong"));
        Repository repository = new Repository();
        repository.send("convert_audio", "on main");
        Thread worker = new Thread(() -> repository.send("convert_audio", "from worker"));
        worker.start();
        // Joining before idle ensures the worker's post is queued before the main looper runs.
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("on main", "from worker"), got);

        // After clear, a fresh subscriber to the key receives no earlier value.
        LiveBus.getDefault().clear("convert_audio");
        List<String> later = new ArrayList<>();
        LiveBus.getDefault().subscribe("convert_audio", String.class).observeForever(later::add);
        assertTrue(later.isEmpty());
    }

    @Test
    public void rxBusDeliversByParameterTypeUntilUnregistered() {
        Subscriber subscriber = new Subscriber();
        RxBus.getDefault().register(subscriber);
        RxBus.getDefault().post("hello");
        RxBus.getDefault().post(42);
        // No subscriber method takes a Double, so this post reaches nothing and got holds only two
        // entries.
        RxBus.getDefault().post(1.5);
        Wait.until(() -> subscriber.got.size() >= 2, 2000);
        assertEquals(List.of("hello", 42), subscriber.got);

        RxBus.getDefault().unregister(subscriber);
        RxBus.getDefault().post("after");
        // Idling flushes any main-thread delivery that could still be queued; the size must stay
        // 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, subscriber.got.size());
    }

    @Test
    public void rsaRequestsAndServerAnswersRoundTrip() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // With a 1024-bit key each RSA block is 128 bytes and PKCS#1 padding allows 117 plaintext
        // bytes per block. The 253-byte request (11 + 240 + 2 characters) therefore spans three
        // blocks.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT);
        StringBuilder json = new StringBuilder("{\"openid\":\"");
        for (int i = 0; i < 40; i++) {
            json.append("abcdef");
        }
        json.append("\"}");

        // a request longer than one RSA block, encrypted with the server's public key
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        byte[] sealed = Base64.decode(RSAUtils.encrypt(publicKey, json.toString()), Base64.DEFAULT);
        StringBuilder opened = new StringBuilder();
        // Each 128-byte block is decrypted on its own, with the cipher re-initialised each time,
        // and the plaintexts are joined. This only round-trips if RSAUtils.encrypt splits the text
        // and concatenates its ciphertexts.
        for (int offset = 0; offset < sealed.length; offset += 128) {
            cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
            opened.append(new String(cipher.doFinal(sealed, offset, 128), StandardCharsets.UTF_8));
        }
        assertEquals(json.toString(), opened.toString());

        // an answer the server signs with its private key opens with the public key
        cipher.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        // Encrypting with the private key stands for a server-signed answer, base64 without line
        // breaks.
        String answer = Base64.encodeToString(cipher.doFinal("api-key".getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        assertEquals("api-key", RSAUtils.decryptByPublic(answer, publicKey));
        // Input that is not base64 RSA yields null rather than an exception.
        assertNull(RSAUtils.decryptByPublic("not base64 rsa", publicKey));
    }

    @Test
    public void answersThatDoNotOpenWithTheAppKeyGiveNoBean() {
        ResponseBean bean = new ResponseBean();
        // A fresh bean with no data set gives no bean.
        assertNull(Decrypt.decryptByLocalKey(bean, ResponseBean.class));
        // A block-length payload that was not produced with the app's key also gives null.
        bean.data = Base64.encodeToString(new byte[128], Base64.NO_WRAP);
        assertNull(Decrypt.decryptByLocalKey(bean, ResponseBean.class));
    }
}
