/*
 * Заглушка (stand-in) серверов, с которыми работает приложение; это не настоящие серверы компании.
 * Один HTTP-сервер на 127.0.0.1 отвечает на три запроса приложения:
 *  - POST /api.php IsThisKeyCodeValid, KeyUser: проверка персонального кода по списку кодов из
 *    файла (stubs/codes.txt), ответ "ИСТИНА" или "ЛОЖЬ";
 *  - POST /api.php AddPicToCarVIN, VIN, DelAllPic, NamePic, Picture (Base64): фото сохраняется в
 *    папку <папка>/<VIN>/<NamePic>.png, ответ {"Status":"ok"} или {"Status":"false","comment":...};
 *  - GET /time/sync.json: точное время {"time": миллисекунды}.
 * Запуск: java stubs/StandInServer.java [порт, 0 - любой свободный] [файл кодов] [папка для фото]
 * Приложение направляется сюда настройкой -Dphotographing2.server=http://127.0.0.1:<порт>.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        List<String> codes = Files.readAllLines(new File(args.length > 1 ? args[1] : "stubs/codes.txt").toPath());
        File folder = new File(args.length > 2 ? args[2] : "target/stub-uploads");

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/time/sync.json", exchange -> answer(exchange, 200, "{\"time\":" + System.currentTimeMillis() + "}"));
        server.createContext("/api.php", exchange -> {
            Map<String, String> form = readForm(exchange);
            if (form.containsKey("IsThisKeyCodeValid")) {
                answer(exchange, 200, codes.contains(form.get("KeyUser")) ? "ИСТИНА" : "ЛОЖЬ");
            } else if (form.containsKey("AddPicToCarVIN")) {
                answer(exchange, 200, savePicture(form, folder));
            } else {
                answer(exchange, 404, "");
            }
        });
        server.start();
        System.out.println("Сервер запущен: http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static String savePicture(Map<String, String> form, File folder) throws IOException {
        String vin = form.get("VIN");
        String picture = form.get("Picture");
        if (vin == null || vin.isEmpty()) {
            return "{\"Status\":\"false\",\"comment\":\"Не указан VIN\"}";
        }
        if (picture == null || picture.isEmpty()) {
            return "{\"Status\":\"false\",\"comment\":\"Нет фотографии\"}";
        }
        File vinFolder = new File(folder, vin);
        if ("1".equals(form.get("DelAllPic")) && vinFolder.exists()) {
            for (File file : vinFolder.listFiles()) {
                file.delete();
            }
        }
        vinFolder.mkdirs();
        byte[] bytes = Base64.getMimeDecoder().decode(picture);
        File file = new File(vinFolder, form.get("NamePic") + ".png");
        Files.write(file.toPath(), bytes);
        System.out.println("Сохранено фото: " + vin + "/" + file.getName() + " (" + bytes.length + " байт)");
        return "{\"Status\":\"ok\"}";
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length > 0 ? bytes.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
