/*
 * Wraps the shopping endpoints: each method builds a string parameter map, sends it through the
 * inherited requests helper and reads the returned TransactionTransport by its code. On code 3 the
 * message body is parsed as JSON with Gson into Peca, Loja or a count object. On code 2 the
 * transport comes back unchanged. For the list and item calls, any other code throws
 * ServerNotAvailable. The three count methods instead catch every failure and return null. One
 * shared instance is handed out by getInstance.
 */
package br.com.ralvira.istunning.service;

import android.text.TextUtils;

import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.model.Desejo;
import br.com.ralvira.istunning.model.Loja;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.model.WebServiceResult;
import br.com.ralvira.istunning.utility.Requisicoes;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceShopping extends HelperListarItens {

    /**
     * Created once when the class loads; getInstance returns this same object on every call.
     */
    private static final ServiceShopping service = new ServiceShopping();

    public static final String REQUEST_SHOPPING_COUNT_LIST_ITENS = API + "shopping/count_lista_shopping";

    public static final String REQUEST_SHOPPING_LISTA_PAGINADA = API + "shopping/lista_shopping_paginada";

    public static final String REQUEST_PROMOCOES_LISTA_PAGINADA = API + "shopping/lista_promocoes_paginada";

    public static final String REQUEST_PECA_SHOPPING = API + "shopping/retorna_item_shopping";
    public static final String REQUEST_COUNT_PROMOCOES_NAO_LIDAS = API + "shopping/count_promocoes_nao_lidas";
    public static final String REQUEST_COUNT_OFERTAS_NOVAS       = API + "shopping/count_shopping_itens_novos";

    public static final String REQUEST_LOJA_LISTA_GEO_DATA      = API + "shopping/lista_lojas_shopping";

    public final static ServiceShopping getInstance(){
        return service;
    }

    @Override
    public TransactionTransport listarItens(Map<String, String> params, int startIndex, int numItems) throws ServerNotAvailable {

        // The paging arguments set the defaults, and matching keys in params overwrite them below,
        // so startIndex=0 with params holding "startIndex"="20" sends 20.
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("startIndex", String.valueOf(startIndex));
        paramsList.put("numItems", String.valueOf(numItems));

        if (params != null) {
            // nomePeca and tipoPeca are copied even when params lacks them, which puts null values
            // in the map; the other keys are copied only when non-null.
            paramsList.put("nomePeca", params.get("nomePeca"));
            paramsList.put("tipoPeca", params.get("tipoPeca"));
            if (params.get("cliente_id") != null) {
                paramsList.put("cliente_id", params.get("cliente_id"));
            }
            if (params.get("parceiro_id") != null) {
                paramsList.put("parceiro_id", params.get("parceiro_id"));
            }
            if (params.get("parceiro_url") != null) {
                paramsList.put("parceiro_url", params.get("parceiro_url"));
            }
            if (params.get("startIndex") != null) {
                paramsList.put("startIndex", params.get("startIndex"));
            }
            if (params.get("numItems") != null) {
                paramsList.put("numItems", params.get("numItems"));
            }
        }

        TransactionTransport result = requests.request(REQUEST_SHOPPING_LISTA_PAGINADA, Requisicoes.GET, paramsList);
        switch (result.getCode()) {

            // On code 2 this method sets no result list, so callers check the code before reading
            // one.
            case 2:
                break;

            case 3:

                // The anonymous TypeToken subclass keeps the generic List<Peca> type, so Gson
                // builds Peca objects rather than plain maps.
                Type collectionType = new TypeToken<List<Peca>>(){}.getType();
                List<Peca> list = gson.fromJson(result.getMsg(), collectionType);
                result.setResultList(list);
                break;

            default:
                throw new ServerNotAvailable();
        }
        return result;
    }

    public TransactionTransport listarLojas(String nome, Desejo.GeoData geoData) throws ServerNotAvailable {

        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("nome", nome);

        // geo_data is sent only when geoData is given, serialized to a JSON string with the
        // inherited gson.
        if (geoData != null)
            paramsList.put("geo_data", gson.toJson(geoData));

        // This endpoint is called with POST, unlike the other shopping calls, which use GET.
        TransactionTransport result = requests.request(REQUEST_LOJA_LISTA_GEO_DATA, Requisicoes.POST, paramsList);

        switch (result.getCode()) {

            case 2:
                break;

            case 3:

                Type collectionType = new TypeToken<List<Loja>>(){}.getType();
                List<Loja> list = gson.fromJson(result.getMsg(), collectionType);
                result.setResultList(list);
                break;

            default:
                throw new ServerNotAvailable();
        }
        return result;
    }

    @Override
    public TransactionTransport getPeca(String id) throws ServerNotAvailable {

        Map<String, String> params = new HashMap<String, String>();
        // The id is sent under peca_id; on code 3 the body is a single Peca, stored with setResult
        // rather than setResultList.
        params.put("peca_id", id);
        TransactionTransport result = requests.request(REQUEST_PECA_SHOPPING, Requisicoes.GET, params);

        switch (result.getCode()) {

            case 2:
                break;

            case 3:
                Peca peca = gson.fromJson(result.getMsg(), Peca.class);
                result.setResult(peca);
                break;

            default:
                throw new ServerNotAvailable();
        }

        return result;
    }

    public Integer getCountPromocoesNaoLidas(String id) {

        // Stays null unless the call returns code 3 and the count parses, so null means no count
        // was obtained, not zero.
        Integer ret = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("cliente_id", id);

        // Any exception from the request, the JSON parse or parseInt is caught and leaves ret
        // null; a missing count field arrives as null, which parseInt rejects.
        try {

            TransactionTransport result = requests.request(REQUEST_COUNT_PROMOCOES_NAO_LIDAS, Requisicoes.GET, params);

            switch (result.getCode()) {

                case 3:
                    // A fresh Gson parses the body into ShoppingWSResult; the count arrives as a
                    // string and is parsed, so "5" becomes 5.
                    final Gson gson = new Gson();
                    ShoppingWSResult count = gson.fromJson(result.getMsg(), ShoppingWSResult.class);
                    ret = Integer.parseInt(count.getCount_promocoes_nao_lidas());
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            // Nao faz nada
        }

        return ret;
    }

    /**
     * Same as the one-argument version, but also sends parceiro_url, even when it is null.
     */
    public Integer getCountPromocoesNaoLidas(String id, String parceiro_url) {

        Integer ret = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("cliente_id", id);
        params.put("parceiro_url", parceiro_url);

        try {

            TransactionTransport result = requests.request(REQUEST_COUNT_PROMOCOES_NAO_LIDAS, Requisicoes.GET, params);

            switch (result.getCode()) {

                case 3:
                    final Gson gson = new Gson();
                    ShoppingWSResult count = gson.fromJson(result.getMsg(), ShoppingWSResult.class);
                    ret = Integer.parseInt(count.getCount_promocoes_nao_lidas());
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            // Nao faz nada
        }

        return ret;
    }

    public Integer getCountOfertasNovas(String parceiro_url) {

        Integer ret = null;
        Map<String, String> params = new HashMap<String, String>();

        // TextUtils.isEmpty is true for both null and "", so either case sends the request with no
        // parameters.
        if (!TextUtils.isEmpty(parceiro_url)) {
            params.put("parceiro_url", parceiro_url);
        }

        try {

            TransactionTransport result = requests.request(REQUEST_COUNT_OFERTAS_NOVAS, Requisicoes.GET, params);

            switch (result.getCode()) {

                case 3:
                    final Gson gson = new Gson();
                    ShoppingWSResult count = gson.fromJson(result.getMsg(), ShoppingWSResult.class);
                    // Reads count_shopping_itens_novos, the other field of the same response type.
                    ret = Integer.parseInt(count.getCount_shopping_itens_novos());
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            // Nao faz nada
        }

        return ret;
    }

    /**
     * Gson fills these fields by reflection from JSON keys of the same names; keys absent from the
     * body leave them null.
     */
    private static class ShoppingWSResult extends WebServiceResult {

        private String count_promocoes_nao_lidas;
        private String count_shopping_itens_novos;

        public String getCount_promocoes_nao_lidas() {
            return count_promocoes_nao_lidas;
        }

        public String getCount_shopping_itens_novos() {
            return count_shopping_itens_novos;
        }
    }
}
